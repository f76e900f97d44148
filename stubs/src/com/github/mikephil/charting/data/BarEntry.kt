// Plain stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data), written from this app's calls: one bar's (x, y).
package com.github.mikephil.charting.data

class BarEntry(x: Float, y: Float) : Entry(x, y)
