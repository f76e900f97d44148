// Plain stand-in for Umeng share's UMImage (com.umeng.socialize.media), written from this app's calls: an image to share, kept on the device.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage private constructor(val bitmap: Bitmap?, val resourceId: Int) {

    private var thumb: UMImage? = null

    constructor(context: Context, bitmap: Bitmap?) : this(bitmap, 0)

    constructor(context: Context, resourceId: Int) : this(null, resourceId)

    fun setThumb(thumb: UMImage) {
        this.thumb = thumb
    }
}
