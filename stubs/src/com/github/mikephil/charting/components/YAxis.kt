// Plain stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), written from this app's calls: a vertical axis on one side.
package com.github.mikephil.charting.components

class YAxis(internal val side: AxisDependency) : AxisBase() {

    enum class AxisDependency {
        LEFT,
        RIGHT
    }

    internal var drawTopYLabelEntry = true

    fun setDrawTopYLabelEntry(enabled: Boolean) {
        drawTopYLabelEntry = enabled
    }
}
