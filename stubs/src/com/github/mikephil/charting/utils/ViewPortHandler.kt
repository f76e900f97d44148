// Plain stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils), written from this app's calls: the chart's drawing area.
package com.github.mikephil.charting.utils

import android.graphics.RectF

class ViewPortHandler {
    internal val contentRect = RectF()
}
