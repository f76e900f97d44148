// Plain stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight), written from this app's calls: which bar is selected.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int) {
    override fun toString(): String = "Highlight, x: $x, y: $y, dataSetIndex: $dataSetIndex"
}
