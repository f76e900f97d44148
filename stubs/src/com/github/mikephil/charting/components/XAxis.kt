// Plain stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), written from this app's calls: the horizontal axis.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {

    enum class XAxisPosition {
        TOP,
        BOTTOM
    }

    var position: XAxisPosition = XAxisPosition.TOP
}
