// Plain stand-in for MPAndroidChart's IValueFormatter (com.github.mikephil.charting.formatter), written from this app's calls: turns a bar's value into the text drawn on it.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.ViewPortHandler

interface IValueFormatter {
    fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String
}
