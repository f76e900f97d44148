/*
 * Two helpers: setColor writes a darkened colour to the window, and getStatusBarHeight looks up
 * the system dimension.
 */
package com.dralatia.financing.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

/**
 * Colours the status bar. alpha (0-255) darkens the colour with black; 0 keeps it as given.
 */
object StatusBarUtil {

    fun setColor(activity: Activity, color: Int, alpha: Int) {
        // Below Lollipop the call does nothing, since statusBarColor only exists from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            // statusBarColor is ignored while the status bar is translucent, and the window must
            // draw system bar backgrounds for the colour to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = calculateStatusColor(color, alpha)
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is absent, which yields a height of 0 here.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        if (alpha == 0) {
            return color
        }
        // Example: alpha 51 gives a = 0.8, so a red of 200 becomes 160, while alpha 255 gives
        // black. The colour returned on this path is opaque.
        val a = 1 - alpha / 255f
        val red = (Color.red(color) * a + 0.5).toInt()
        val green = (Color.green(color) * a + 0.5).toInt()
        val blue = (Color.blue(color) * a + 0.5).toInt()
        return Color.argb(0xff, red, green, blue)
    }
}
