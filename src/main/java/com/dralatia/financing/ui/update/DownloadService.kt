/*
 * Downloads the file at the address passed under UpdateExtras.key into the directory StorageUtils
 * gives, showing progress in one notification. onHandleIntent runs on the IntentService worker
 * thread, sets up the builder and manager, then streams the response to disk and calls
 * updateProgress only when the whole percentage changes. At 100 percent the notification opens the
 * file as an Android package. Both states post with id 0, so each replaces the one before.
 */
package com.dralatia.financing.ui.update

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.dralatia.financing.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadService : IntentService("DownloadService") {
    /**
     * Both fields are set at the start of onHandleIntent, and updateProgress needs them
     * initialised.
     */
    private lateinit var builder: NotificationCompat.Builder
    private lateinit var notifyManager: NotificationManager

    override fun onHandleIntent(intent: Intent) {

        notifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder = NotificationCompat.Builder(this)
        val appName = getString(applicationInfo.labelRes)
        val defIconId = applicationInfo.icon
        builder.setContentTitle(appName).setSmallIcon(defIconId)

        val downloadPath = intent.getStringExtra(UpdateExtras.key)
        var urlConnection: HttpURLConnection? = null
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            val url = URL(downloadPath)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.doOutput = false
            urlConnection.connectTimeout = 10 * 1000
            urlConnection.readTimeout = 10 * 1000
            urlConnection.setRequestProperty("Connection", "Keep-Alive")
            urlConnection.setRequestProperty("Charset", "UTF-8")
            // Identity encoding keeps the body uncompressed, so contentLength matches the bytes
            // counted in total.
            urlConnection.setRequestProperty("Accept-Encoding", "identity")

            urlConnection.connect()
            val fileSize = urlConnection.contentLength.toLong()
            input = urlConnection.inputStream

            val filePath = StorageUtils.getDownloadDir(this)
            // Keeps the text after the last slash, e.g. "updates/app.apk" gives "app.apk"; with no
            // slash lastIndexOf returns -1 and the whole string is kept.
            val fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1, downloadPath.length)
            val file = File(filePath, fileName)
            output = FileOutputStream(file)

            val buffer = ByteArray(bufferSize)
            var len: Int
            var progress: Int
            var total: Long = 0
            var oldProgress = 0

            do {
                len = input.read(buffer)
                if (len == -1) break
                total += len.toLong()
                output.write(buffer, 0, len)

                // A size the server leaves out (-1) or gives as 0 shows no steps; the end offers the install
                progress = if (fileSize > 0) (total * 100 / fileSize).toInt() else 0
                // Example: fileSize 2,000,000 and total 30,720 give 3,072,000 / 2,000,000 = 1, so
                // at most about 100 notifications are posted.
                if (progress != oldProgress)
                    updateProgress(progress, file)
                oldProgress = progress
            } while (len != -1)
            // With a known size, the 100 percent call already happened inside the loop once total
            // reached fileSize.
            if (fileSize <= 0) updateProgress(100, file)
        } catch (e: Exception) {
            // Any failure, such as a bad address or a timeout, is only logged and leaves the last
            // notification shown.
            Log.e(tag, "download apk file error", e)
        } finally {
            // Each close is guarded separately, so a failure closing the file still lets the input
            // close and the connection disconnect.
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            urlConnection?.disconnect()
        }
    }

    private fun updateProgress(progress: Int, file: File) {
        if (progress == 100) {
            builder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false)

            val install = Intent(Intent.ACTION_VIEW)
            // Make the downloaded file accessible to the package installer
            val cmd = arrayOf("chmod", "644", file.toString())
            // waitFor blocks until chmod ends, so the permission is set before the install intent
            // exists.
            ProcessBuilder(*cmd).start().waitFor()
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            val contentIntent = PendingIntent.getActivity(this, 0, install,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            builder.setContentIntent(contentIntent)

            val notification: Notification = builder.build()
            notification.flags = 0x00000010
            notifyManager.notify(0, notification)
        } else {
            builder.setContentText(resources.getString(R.string.download_progress, progress))
                    .setProgress(100, progress, false)
            val intent = Intent()
            // The install intent uses request code 0 as well, and FLAG_CANCEL_CURRENT drops any
            // earlier PendingIntent with that code.
            val startAppIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT)

            builder.setContentIntent(startAppIntent)
            notifyManager.notify(0, builder.build())
        }
    }

    companion object {
        /**
         * 10,240 bytes are read per call.
         */
        private val bufferSize = 1024 * 10
        private val tag = "DownloadService"
    }
}
