// Plain stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data), written from this app's calls: the data sets a BarChart shows.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarData(dataSets: List<IBarDataSet>) {

    internal val dataSets: List<IBarDataSet> = ArrayList(dataSets)

    /** Width of a bar in x units. */
    internal val barWidth = 0.85f

    internal var xMin = 0f
    internal var xMax = 0f
    internal var yMin = 0f
    internal var yMax = 0f

    init {
        notifyDataChanged()
    }

    fun getDataSetCount(): Int = dataSets.size

    fun getDataSetByIndex(index: Int): IBarDataSet = dataSets[index]

    /** Recomputes the value ranges after entries changed. */
    fun notifyDataChanged() {
        val entries = dataSets.filterIsInstance<BarDataSet>().flatMap { it.entries }
        xMin = entries.minOfOrNull { it.x } ?: 0f
        xMax = entries.maxOfOrNull { it.x } ?: 0f
        yMin = entries.minOfOrNull { it.y } ?: 0f
        yMax = entries.maxOfOrNull { it.y } ?: 0f
    }

    internal fun isEmpty(): Boolean = dataSets.filterIsInstance<BarDataSet>().all { it.entries.isEmpty() }
}
