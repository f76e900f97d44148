// Stand-in for youth Banner's ImageLoader (com.youth.banner.loader), written from this app's calls: draws one banner image into an ImageView.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)
}
