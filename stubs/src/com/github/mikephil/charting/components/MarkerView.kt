// Plain stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components), written from this app's calls: a layout drawn over the selected bar.
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {

    var chartView: BarChart? = null

    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
    }

    /** Called before each draw with the selected entry; subclasses fill their views, then call this to size the marker. */
    open fun refreshContent(e: Entry?, highlight: Highlight?) {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /** Where the marker's top-left corner sits relative to the selected point. */
    open fun getOffset(): MPPointF = MPPointF(0f, 0f)

    internal fun drawAt(canvas: Canvas, posX: Float, posY: Float, chartWidth: Int, chartHeight: Int) {
        val offset = getOffset()
        var x = posX + offset.x
        var y = posY + offset.y
        x = x.coerceIn(0f, maxOf(0f, (chartWidth - width).toFloat()))
        y = y.coerceIn(0f, maxOf(0f, (chartHeight - height).toFloat()))
        val count = canvas.save()
        canvas.translate(x, y)
        draw(canvas)
        canvas.restoreToCount(count)
    }
}
