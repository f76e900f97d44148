// Plain stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting.interfaces.datasets), written from this app's calls: a set of bars.
package com.github.mikephil.charting.interfaces.datasets

interface IBarDataSet {
    fun getEntryCount(): Int

    fun getLabel(): String
}
