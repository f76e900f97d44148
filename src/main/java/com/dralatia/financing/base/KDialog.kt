/*
 * Base dialog in the CommonDialog style that ignores outside touches and takes 90% of screen
 * width, for example 972 px on a 1080 px screen.
 */
package com.dralatia.financing.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.dralatia.financing.R

open class KDialog(ctx: Context) : Dialog(ctx, R.style.CommonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        window.attributes.width = (context.resources.displayMetrics.widthPixels * 0.9).toInt()
    }
}
