/*
 * Hosts a WebView screen that loads a page from launch extras, shows the page title and load
 * progress, and turns a callback URL carrying a JSON result into a tip dialog and an event-bus
 * refresh. onInit reads the extras, configures the WebView settings, writes the session cookie for
 * the target URL, installs the chrome and page clients, and only then starts the load. That order
 * means the cookie and both clients are in place before the first request goes out. The load path
 * follows a fixed priority: POST body first, then inline HTML, then a plain GET. File-chooser
 * results come back through onActivityResult and go to the pending upload callback that matches
 * the request code.
 */
package com.dralatia.financing.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.financing.ui.widget.MWebChromeClient
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.utils.eventbus.C.EventCode
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import kotlinx.android.synthetic.main.activity_web.*
import org.json.JSONException
import org.json.JSONObject

class WebActivity : BaseActivity() {
    /**
     * These are the extra keys callers put on the launching Intent, plus the two request codes
     * onActivityResult uses to tell the file-chooser callbacks apart.
     */
    companion object {
        val INTENT_EXTRA_KEY_APIURL = "intent_extra_key_apiurl"
        val INTENT_EXTRA_KEY_POSTDATA = "intentW_extra_key_postdata"
        val INTENT_EXTRA_KEY_TITLE="title"
        val INTENT_EXTRA_KEY_BASE_DATA = "intentW_extra_key_data"
        val FILECHOOSER_RESULTCODE = 1
        val FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2
    }

    private var webChromeClient: MWebChromeClient? = null
    private var url: String? = null
    /**
     * This is the raw body for webView.postUrl. When present, it takes precedence over both
     * baseData and a GET of url.
     */
    private var postData: ByteArray? = null
    /**
     * This is inline HTML, rendered with loadDataWithBaseURL when no POST body was supplied.
     */
    private  var baseData :String? = null
    override val contentId: Int
        get() = R.layout.activity_web

    override fun onInit() {
        super.onInit()
        url = intent.getStringExtra(INTENT_EXTRA_KEY_APIURL)
        if (intent.hasExtra(INTENT_EXTRA_KEY_POSTDATA)) {
            postData = intent.getByteArrayExtra(INTENT_EXTRA_KEY_POSTDATA)
        }
        if (intent.hasExtra(INTENT_EXTRA_KEY_TITLE)){
            var title = intent.getStringExtra(INTENT_EXTRA_KEY_TITLE)
            headText.text=title
            // Longer titles get a smaller header font: a 12-character title gets 16sp, a
            // 20-character one gets 14sp, and anything under 10 characters keeps the layout's
            // size.
            if (title.length>=10&&title.length<=15){
                headText.textSize=16f
            }else if (title.length>15){
                headText.textSize=14f
            }
        }
        if(intent.hasExtra(INTENT_EXTRA_KEY_BASE_DATA)){
            baseData=intent.getStringExtra(INTENT_EXTRA_KEY_BASE_DATA)
        }

        initWebView()

        // The app's session id is written as a cookie for the target URL before loading, so the
        // first request carries the session.
        if (url != null) {
            val extraHeaders = HashMap<String, String>()
            extraHeaders.put("Accept-Encoding", "gzip")
            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()
            val cookies = app.getSessionId()
            cookieManager.setCookie(url, cookies)
            CookieSyncManager.getInstance().sync();
        }
        Log.e("WebActivity", "URL:$url")
        webChromeClient = object : MWebChromeClient(this) {

            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)
                // The bar hides once loading reaches 100 and otherwise tracks the current
                // percentage.
                if (progress >= 100) {
                    progressBar.visibility = View.GONE
                }else{
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = progress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // A page title only replaces the header when the caller gave no title extra, so an
                // explicit title is never overwritten.
                if (!intent.hasExtra(INTENT_EXTRA_KEY_TITLE)){
                    if (title.length>=10&&title.length<=15){
                        headText.textSize=16f
                    }else if (title.length>15){
                        headText.textSize=14f
                    }
                    headText.text = title
                }
            }

        }
        webView.webChromeClient = webChromeClient
        webView.webViewClient = object : WebViewClient() {
            // Any navigation whose URL contains data= is treated as a result callback rather than
            // a page to load.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                L.e("WebActivity:url-->$url")
                if(url.contains("data=")){
                    var decode = Uri.decode(url)
                    // Take a decoded URL such as ...?data={"success":true,"message":"ok"}.
                    // Splitting on data= leaves the JSON text as element 1, and the trim then
                    // strips spaces and control characters from both ends.
                    var split =decode.split("data=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var data=split[1].trim { it <= ' ' }
                    try {
                        val jsonObject = JSONObject(data)
                        if (jsonObject.optBoolean("success")){
                            // On success, the screen's launch URL, not the callback URL, decides
                            // which refresh event is posted. The recharge and withdraw pages post
                            // the account-info event, the other listed pages post the user-info
                            // event, and any other URL posts nothing.
                            when(this@WebActivity.url){
                                "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanregisterbind.action"->{
                                    EventBusHelper.post(Event<Any>(EventCode.C,"update_user_info"))
                                }
                                "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanrecharge.action",
                                "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanwithdraws.action" -> {
                                    EventBusHelper.post(Event<Any>(EventCode.C, "update_account_info"))
                                }
                                "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanauthorize.action" -> {
                                    EventBusHelper.post(Event<Any>(EventCode.C, "update_user_info"))
                                }
                                "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanfastpay.action" -> {
                                    EventBusHelper.post(Event<Any>(EventCode.C, "update_user_info"))
                                }
                                "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanaccountmigrate.action" -> {
                                    EventBusHelper.post(Event<Any>(EventCode.C, "update_user_info"))
                                }
                            }
                        }
                         // The message is shown whether or not success was true, and dismissing
                         // the dialog finishes the activity.
                         var message = jsonObject.optString("message")
                        TipDialog(this@WebActivity,message){
                            this@WebActivity.finish()
                        }.show()
                        return true
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Returning true here stops the WebView from loading the callback URL, even
                    // when its payload did not parse as JSON.
                    return true
                }
                // URLs without data= get the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        // A POST body wins, then non-empty inline HTML, then a GET of url.
        if (postData != null) {
            webView.postUrl(url, postData);
        } else if(!baseData.isNullOrEmpty()){
            webView.loadDataWithBaseURL(null,baseData,"text/html","UTF-8",null)
            // Only the inline-HTML path switches the text size to LARGEST.
            webView.settings.textSize=WebSettings.TextSize.LARGEST;
        }else{
            webView.loadUrl(url)
        }
    }

    /**
     * Sets up JavaScript, DOM storage and database storage for the hosted pages, along with
     * wide-viewport, overview mode and pinch zoom with the zoom buttons hidden.
     */
    private fun initWebView() {
        val setting = webView.settings
        setting.javaScriptEnabled = true
        // 设置是否允许访问文件数据
        setting.allowFileAccess = true
        // 设置是否允许JavaScript执行window.open方式打开窗口
        setting.javaScriptCanOpenWindowsAutomatically = true
        // 设置WebView是否支持多窗口
        setting.setSupportMultipleWindows(false)
        //设置 是否要自适应屏幕大小
        setting.useWideViewPort = true
        // 设置WebView是否使用预览模式加载界面文字
        setting.loadWithOverviewMode = true
        // 设置WebView是否支持变焦
        setting.setSupportZoom(true)
        // 设置WebView是否使用其内置的变焦机制
        setting.builtInZoomControls = true
        // 设置不显示缩放控件
        setting.displayZoomControls = false
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

        setting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        setting.cacheMode = WebSettings.LOAD_DEFAULT  //高速缓存
        setting.domStorageEnabled = true
        setting.databaseEnabled = true
    }


    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
    }

    /**
     * Hands the chosen file to the pending callback that matches the request code. It then clears
     * that field, so each callback receives one value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return
            // A cancelled pick or a missing Intent sends null to the single-Uri callback.
            val result =if (intent == null||resultCode != RESULT_OK) null else intent.getData()
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
            //for Android 5.0+
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return
            var result: Uri? = null
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData()
            }
            // The array-based callback gets an empty array instead of null when nothing was
            // chosen.
            if (result != null) {
                mUploadMessageForAndroid5!!.onReceiveValue(arrayOf(result))
            } else {
                mUploadMessageForAndroid5!!.onReceiveValue(arrayOf())
            }
            mUploadMessageForAndroid5 = null
        }
    }

    /**
     * This is the pending single-Uri upload callback. onActivityResult consumes it and resets it
     * to null.
     */
    var mUploadMessage: ValueCallback<Uri>? = null

    /**
     * This is the pending array-based upload callback, consumed and cleared under
     * FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
     */
    var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null
}
