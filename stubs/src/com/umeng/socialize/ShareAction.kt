// Plain stand-in for Umeng share's ShareAction (com.umeng.socialize), written from this app's calls; social sharing is a sign-in service, so share() sends nothing and reports onStart then onResult.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {

    private var media: Any? = null
    private var text: String? = null
    private var platform: SHARE_MEDIA? = null
    private var callback: UMShareListener? = null

    fun withMedia(image: UMImage): ShareAction {
        media = image
        return this
    }

    fun withMedia(web: UMWeb): ShareAction {
        media = web
        return this
    }

    fun withText(text: String?): ShareAction {
        this.text = text
        return this
    }

    fun setPlatform(platform: SHARE_MEDIA): ShareAction {
        this.platform = platform
        return this
    }

    fun setCallback(listener: UMShareListener?): ShareAction {
        callback = listener
        return this
    }

    fun share() {
        val target = platform ?: return
        callback?.onStart(target)
        callback?.onResult(target)
    }
}
