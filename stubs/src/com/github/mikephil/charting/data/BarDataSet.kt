// Plain stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), written from this app's calls: bars with their label and look.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarDataSet(values: List<BarEntry>, private val label: String) : IBarDataSet {

    /**
     * The list passed in is copied, so later changes to the caller's list are not seen here,
     * unlike MPAndroidChart, which keeps the list it was given.
     */
    internal var entries: List<BarEntry> = ArrayList(values)
    internal var barColor = Color.rgb(140, 234, 255)
    internal var valueTextColor = Color.BLACK
    internal var valueTypeface: Typeface? = null
    internal var valueTextSizeDp = 10f
    internal var valueFormatter: IValueFormatter? = null
    internal var drawValues = true

    override fun getEntryCount(): Int = entries.size

    override fun getLabel(): String = label

    fun setValues(values: List<BarEntry>) {
        entries = ArrayList(values)
    }

    fun setColor(color: Int) {
        barColor = color
    }

    fun setValueTextColor(color: Int) {
        valueTextColor = color
    }

    fun setValueTypeface(typeface: Typeface?) {
        valueTypeface = typeface
    }

    /** In dp. */
    fun setValueTextSize(size: Float) {
        valueTextSizeDp = size
    }

    fun setValueFormatter(formatter: IValueFormatter?) {
        valueFormatter = formatter
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}
