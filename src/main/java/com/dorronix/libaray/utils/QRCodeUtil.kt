package com.dorronix.libaray.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.FileOutputStream

object QRCodeUtil {

    /**
     * The app's external files directory, or its internal files directory when there is none.
     */
    fun getFileRoot(context: Context): String = (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath

    /**
     * Writes a w×h JPEG QR code of content to filePath with logo drawn in the middle (a fifth of
     * the width). The high error-correction level keeps the code readable under the logo.
     * Returns whether the file was written.
     */
    fun createQRImage(content: String, w: Int, h: Int, logo: Bitmap?, filePath: String): Boolean {
        return try {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8",
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                    EncodeHintType.MARGIN to 2)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints)
            val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            if (logo != null) {
                val size = w / 5
                val left = (w - size) / 2
                val top = (h - size) / 2
                Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
            }
            FileOutputStream(filePath).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
