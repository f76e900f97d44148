// Plain stand-in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting.listener), written from this app's calls: bar taps.
package com.github.mikephil.charting.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight)

    fun onNothingSelected()
}
