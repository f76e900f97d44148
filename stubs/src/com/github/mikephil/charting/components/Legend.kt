// Plain stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), written from this app's calls: the colour key under a chart.
package com.github.mikephil.charting.components

class Legend {
    var isEnabled: Boolean = true
}
