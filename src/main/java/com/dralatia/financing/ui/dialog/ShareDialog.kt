/*
 * Presents a bottom-anchored share sheet whose four buttons each pass the same ShareContentBean to
 * an Umeng ShareAction aimed at a different platform: WeChat, WeChat Moments, QQ or QZone.
 * shareWeb picks the payload from the bean's type, and every share reports to uMShareListener,
 * which only writes log lines. The dialog stays open after a share starts; only the cancel button,
 * the back key or a touch outside closes it.
 */
package com.dralatia.financing.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import com.dralatia.financing.R
import com.dralatia.financing.base.KDialog
import com.dralatia.financing.bean.ShareContentBean
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.utils.log.L
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * ctx must be an Activity, since shareWeb casts it to one for ShareAction; a plain Context fails
 * only when a share button is pressed.
 */
class ShareDialog(ctx: Context, shareContent: ShareContentBean) : KDialog(ctx) {
    private val mContext = ctx
    private val mShareContent = shareContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogstyle)
        // The screen's pixel width is used as the content width, so the sheet fills the width of
        // the screen.
        val dm = DisplayMetrics()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager!!.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val lp = LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null, false), lp)

        findViewById<LinearLayout>(R.id.btnWX).onClick {
            shareWeb(SHARE_MEDIA.WEIXIN)
        }

        findViewById<LinearLayout>(R.id.btnFriend).onClick {
            shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE)
        }

        findViewById<LinearLayout>(R.id.btnQQ).onClick {
            shareWeb(SHARE_MEDIA.QQ)
        }

        findViewById<LinearLayout>(R.id.btnQZone).onClick {
            shareWeb(SHARE_MEDIA.QZONE)
        }

        findViewById<AppCompatButton>(R.id.cancel).onClick {
            this@ShareDialog.dismiss()
        }

    }

    // type 0 shares an image with text, type 1 shares a link
    private fun shareWeb(media: SHARE_MEDIA) {
        // For type 0 the shareImage object itself is the media and is set as its own thumbnail,
        // with the title sent as text. A type other than 0 or 1 falls through both branches, so
        // nothing is shared and no callback fires.
        if (mShareContent.type == 0) {
            val imgURL = mShareContent.shareImage
            imgURL.setThumb(imgURL)
            ShareAction(mContext as Activity).withMedia(imgURL)
                    .setPlatform(media)
                    .setCallback(uMShareListener)
                     .withText(mShareContent.shareTitle).share()
        } else if (mShareContent.type == 1) {
            val imgURL = mShareContent.shareImage
            val tagUrl = mShareContent.targetUrl
            // For type 1 the link at targetUrl is shared as a web card whose thumbnail,
            // description and title come from the bean's image, content and title.
            val web = UMWeb(tagUrl).apply {
                setThumb(imgURL)
                setDescription(mShareContent.shareContent)
                setTitle(mShareContent.shareTitle)
            }
            ShareAction(mContext as Activity)
                    .withMedia(web)
                    .setPlatform(media)
                    .setCallback(uMShareListener)
                    .share()
        }
    }

    /**
     * Property initializers run during construction, so this listener already exists when onCreate
     * attaches the click handlers, even though it is declared below shareWeb.
     */
    internal var uMShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            L.e("SHARE:开始分享：$mShareContent")
        }

        override fun onResult(share_media: SHARE_MEDIA) {
            L.e("SHARE:分享成功")
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            L.e("SHARE:分享错误" + throwable.message)
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
            L.e("SHARE:取消分享")
        }
    }

}
