// Plain stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), written from this app's calls: the text in a chart's corner.
package com.github.mikephil.charting.components

import android.graphics.Color

class Description {
    var isEnabled: Boolean = true
    var text: String = "Description Label"
    /** In dp. */
    var textSize: Float = 8f
    var textColor: Int = Color.BLACK
}
