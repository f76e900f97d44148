/*
 * Shows a registration QR code built from the current user's code and offers two ways to share it.
 * onInit builds the registration URL, derives a cache file path from it, and on a background task
 * creates the image only when that file is missing, then shows it on the UI thread. Each share
 * button builds a ShareContentBean and ShareDialog, then shows the dialog at once, or on API 23
 * and up first asks for write-storage permission with request code 123. onRequestPermissionsResult
 * shows the stored dialog once that permission is granted.
 */
package com.dralatia.financing.ui.activity.settings

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ShareContentBean
import com.dralatia.financing.ui.dialog.ShareDialog
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.runAsync
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.Md5Utils
import com.dorronix.libaray.utils.QRCodeUtil
import com.umeng.socialize.media.UMImage
import kotlinx.android.synthetic.main.activity_qr_code.*
import java.io.File

class QRCodeActivity : BaseActivity() {

    private lateinit var shareContent: ShareContentBean
    /**
     * Reassigned on every share click before any permission request, so the permission callback
     * shows the dialog from the most recent click.
     */
    private lateinit var shareDialog: ShareDialog
    private lateinit var shareUrl: String
    private lateinit var filePath: String
    private lateinit var qrcode: ImageView
    override val contentId: Int
        get() = R.layout.activity_qr_code

    override fun onInit() {
        super.onInit()
        shareUrl = "http://www.app-host.example/Login/Register?cid=" + app.Current_user.code
        // The file name is the MD5 of the URL, so each user code gets its own cached image and
        // later visits reuse it without regenerating.
        filePath = "${QRCodeUtil.getFileRoot(this)}${File.separator}${Md5Utils.encrypt(shareUrl)}.jpg"
        qrcode = findViewById<ImageView>(R.id.qrcode)
        runAsync{
            var file = File(filePath)
            var hasImage = file.exists()
            // The QR image is generated only when no cached file exists; hasImage then holds
            // whether writing it succeeded.
            if (!hasImage) hasImage = QRCodeUtil.createQRImage(shareUrl, 260, 260, BitmapFactory.decodeResource(resources, R.mipmap.ic_qr_center_img), filePath)
            // If creation fails, the view is left with its layout visibility and no bitmap.
            if (hasImage) {
                runOnUiThread {
                    qrcode.visibility = View.VISIBLE
                    qrcode.setImageBitmap(BitmapFactory.decodeFile(filePath))
                }
            }
        }
    }

    override fun onListener() {
        super.onListener()
        btn_back onClick {
            finish()
        }
        shareImgBtn onClick {
            // Type 0 shares the generated QR image itself, decoded from the cached file, with no
            // link.
            shareContent = ShareContentBean(0, "扫面二维码，体验示例平台理财吧！", "",
                    UMImage(this@QRCodeActivity, BitmapFactory.decodeFile(filePath)), "")
            shareDialog = ShareDialog(this@QRCodeActivity, shareContent)
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this@QRCodeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限
                    ActivityCompat.requestPermissions(this@QRCodeActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                } else {
                    shareDialog.show()
                }
            } else {
                shareDialog.show()
            }
        }
        shareUrlBtn onClick {
            var img = UMImage(this@QRCodeActivity, R.mipmap.ic_share)
            // Type 1 shares a link: title, description, the app icon and the registration URL.
            shareContent = ShareContentBean(1, "注册示例平台即获888元现金红包", "注册一小步，开启致富路。活动期间，新用户完成注册后即可获得888元现金红包用于投资直接抵用...",
                    img, shareUrl)
            shareDialog = ShareDialog(this@QRCodeActivity, shareContent)
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this@QRCodeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限
                    ActivityCompat.requestPermissions(this@QRCodeActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                } else {
                    shareDialog.show()
                }
            } else {
                shareDialog.show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The size check matters because Android can deliver an empty result array when the
        // permission request is interrupted.
        if (requestCode == 123 && grantResults.size >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareDialog.show()
            } else toast(this, "选择授权读写文件权限后才可以分享")
        }
    }
}
