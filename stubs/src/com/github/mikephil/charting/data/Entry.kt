// Plain stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data), written from this app's calls: one (x, y) value.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float) {
    override fun toString(): String = "Entry, x: $x y: $y"
}
