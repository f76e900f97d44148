// Plain stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components), written from this app's calls: what the X and Y axes share.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.IAxisValueFormatter

abstract class AxisBase {
    var axisLineColor: Int = Color.GRAY
    /** In dp. */
    var axisLineWidth: Float = 1f
    var gridColor: Int = Color.GRAY
    var textColor: Int = Color.BLACK
    var typeface: Typeface? = null
    var valueFormatter: IAxisValueFormatter? = null

    internal var drawGridLines = true
    internal var gridDashEffect: DashPathEffect? = null
    internal var drawLabels = true

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setGridDashedLine(effect: DashPathEffect?) {
        gridDashEffect = effect
    }

    fun setDrawLabels(enabled: Boolean) {
        drawLabels = enabled
    }
}
