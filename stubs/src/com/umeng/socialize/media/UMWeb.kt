// Plain stand-in for Umeng share's UMWeb (com.umeng.socialize.media), written from this app's calls: a link to share, kept on the device.
package com.umeng.socialize.media

class UMWeb(val url: String?) {

    private var thumb: UMImage? = null
    private var title: String? = null
    private var description: String? = null

    fun setThumb(thumb: UMImage) {
        this.thumb = thumb
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setDescription(description: String?) {
        this.description = description
    }
}
