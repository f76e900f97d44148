package com.dralatia.financing.ui.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dralatia.financing.ui.activity.WebActivity

/**
 * WebChromeClient of WebActivity. A page's file input opens the system picker; the pick comes back
 * through WebActivity.onActivityResult, which hands it to the callback stored here in
 * mUploadMessage (request code 1, old WebViews) or mUploadMessageForAndroid5 (request code 2).
 */
open class MWebChromeClient(private val activity: Activity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
    }

    // Android 5.0+
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                   fileChooserParams: FileChooserParams?): Boolean {
        val webActivity = activity as? WebActivity ?: return false
        // A picker still open answers with nothing before the new one takes its place.
        webActivity.mUploadMessageForAndroid5?.onReceiveValue(null)
        webActivity.mUploadMessageForAndroid5 = filePathCallback
        if (!startChooser(WebActivity.FILECHOOSER_RESULTCODE_FOR_ANDROID_5)) {
            webActivity.mUploadMessageForAndroid5 = null
            return false
        }
        return true
    }

    // Android 4.1-4.4 (a hidden WebChromeClient method those WebViews call)
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        val webActivity = activity as? WebActivity
        if (webActivity == null) {
            uploadMsg?.onReceiveValue(null)
            return
        }
        webActivity.mUploadMessage?.onReceiveValue(null)
        webActivity.mUploadMessage = uploadMsg
        if (!startChooser(WebActivity.FILECHOOSER_RESULTCODE)) {
            webActivity.mUploadMessage = null
            uploadMsg?.onReceiveValue(null)
        }
    }

    private fun startChooser(requestCode: Int): Boolean {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        return try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
