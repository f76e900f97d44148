// Plain stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), written from this app's calls: keeps the data and draws plain bars, axes, labels and the marker.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * A bar chart without zoom or scroll: value axis from zero (or below) to a rounded top, one bar per entry,
 * a tap selects a bar (listener + marker).
 */
class BarChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)

    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val legend = Legend()
    var marker: MarkerView? = null

    private var mDescription = Description()
    val description: Description
        get() = mDescription

    private var mData: BarData? = null
    /**
     * Handed out by getData while no data is set, so callers here get an empty BarData where the
     * library's getData returns null.
     */
    private val mEmptyData = BarData(emptyList())
    private var mDrawValueAboveBar = true
    private var mSelectionListener: OnChartValueSelectedListener? = null
    private var mMaxVisibleValueCount = 100
    private var mPinchZoom = false
    private var mDrawBarShadow = false
    private var mDrawGridBackground = false
    private var mScaleEnabled = true
    private var mFitBars = false
    private var mPhaseX = 1f
    private var mPhaseY = 1f
    private var mHighlight: Highlight? = null
    private val mViewPortHandler = ViewPortHandler()
    private val mDensity = resources.displayMetrics.density
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRect = RectF()

    // value ranges shown, worked out from the data and the view size by prepare()
    private val mContent = RectF()
    private var mRangeXMin = 0f
    private var mRangeXMax = 1f
    private var mAxisYMin = 0f
    private var mAxisYMax = 1f
    private var mYStep = 1f

    fun setDescription(description: Description) {
        mDescription = description
        invalidate()
    }

    fun setDrawValueAboveBar(enabled: Boolean) {
        mDrawValueAboveBar = enabled
    }

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        mSelectionListener = listener
    }

    /** Values are written on the bars only while fewer entries than this are shown. */
    fun setMaxVisibleValueCount(count: Int) {
        mMaxVisibleValueCount = count
    }

    /**
     * Only stored, as is the flag from setScaleEnabled: this stub has no pinch, zoom or drag
     * handling at all, while the library's chart zooms and pans by touch.
     */
    fun setPinchZoom(enabled: Boolean) {
        mPinchZoom = enabled
    }

    fun setDrawBarShadow(enabled: Boolean) {
        mDrawBarShadow = enabled
    }

    fun setDrawGridBackground(enabled: Boolean) {
        mDrawGridBackground = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        mScaleEnabled = enabled
    }

    /** Pads the x range by half a bar so the first and last bars are drawn whole. */
    fun setFitBars(enabled: Boolean) {
        mFitBars = enabled
        invalidate()
    }

    /** The data shown; an empty BarData (no data sets) while none was set. */
    fun getData(): BarData = mData ?: mEmptyData

    fun setData(data: BarData?) {
        mData = data
        mHighlight = null
        data?.notifyDataChanged()
        invalidate()
    }

    fun notifyDataSetChanged() {
        mData?.notifyDataChanged()
        invalidate()
    }

    /** Bars appear left to right over [durationMillisX] and grow upwards over [durationMillisY]. */
    fun animateXY(durationMillisX: Int, durationMillisY: Int) {
        animatePhase(durationMillisX) { mPhaseX = it }
        animatePhase(durationMillisY) { mPhaseY = it }
    }

    /** The bar's rectangle in pixels. */
    fun getBarBounds(e: BarEntry, outputRect: RectF) {
        val data = mData ?: return outputRect.setEmpty()
        prepare(data)
        barRect(e, data, 1f, outputRect)
    }

    /** The entry's point (centre x, value y) in pixels; hand it back with MPPointF.recycleInstance. */
    fun getPosition(e: Entry, axis: YAxis.AxisDependency): MPPointF {
        // The axis argument is ignored and the point is mapped through the one shared value range;
        // the library maps it through the chosen axis's own transformer.
        mData?.let { prepare(it) }
        return MPPointF.obtain(px(e.x), py(e.y))
    }

    fun getLowestVisibleX(): Float {
        mData?.let { prepare(it) }
        // With no zoom this is the whole prepared x range, padded by half a bar when setFitBars is
        // on, rather than the part scrolled into view.
        return mRangeXMin
    }

    fun getHighestVisibleX(): Float {
        mData?.let { prepare(it) }
        return mRangeXMax
    }

    private fun animatePhase(durationMillis: Int, apply: (Float) -> Unit) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.setDuration(max(0, durationMillis).toLong())
        animator.addUpdateListener {
            apply(it.animatedValue as Float)
            invalidate()
        }
        animator.start()
    }

    private fun dp(value: Float): Float = value * mDensity

    private fun px(x: Float): Float =
            mContent.left + (x - mRangeXMin) / (mRangeXMax - mRangeXMin) * mContent.width()

    private fun py(y: Float): Float =
            mContent.bottom - (y - mAxisYMin) / (mAxisYMax - mAxisYMin) * mContent.height()

    private fun barRect(e: Entry, data: BarData, phaseY: Float, out: RectF) {
        val half = data.barWidth / 2f
        val value = e.y * phaseY
        out.set(px(e.x - half), py(max(value, 0f)), px(e.x + half), py(min(value, 0f)))
    }

    private fun barSets(data: BarData): List<Pair<Int, BarDataSet>> =
            data.dataSets.withIndex().filter { it.value is BarDataSet }.map { it.index to it.value as BarDataSet }

    private fun labelText(axis: AxisBase, value: Float, step: Float): String {
        axis.valueFormatter?.let { return it.getFormattedValue(value, axis) }
        return formatNumber(value, step)
    }

    private fun formatNumber(value: Float, step: Float): String {
        val decimals = if (step >= 1f || step <= 0f) 0 else ceil(-log10(step.toDouble())).toInt()
        return String.format(java.util.Locale.US, "%.${decimals}f", value)
    }

    private fun yLabels(): List<Float> {
        val count = ((mAxisYMax - mAxisYMin) / mYStep).roundToInt()
        return (0..count).map { mAxisYMin + it * mYStep }
    }

    private fun xValues(data: BarData): List<Float> =
            barSets(data).flatMap { pair -> pair.second.entries.map { it.x } }.distinct().sorted()

    private fun textHeight(): Float {
        val metrics = mTextPaint.fontMetrics
        return metrics.descent - metrics.ascent
    }

    private fun useAxisText(axis: AxisBase) {
        mTextPaint.textSize = dp(10f)
        mTextPaint.color = axis.textColor
        mTextPaint.setTypeface(axis.typeface)
    }

    /** Works out the ranges and the content rectangle for the current data and size. */
    private fun prepare(data: BarData) {
        val half = if (mFitBars) data.barWidth / 2f else 0f
        mRangeXMin = data.xMin - half
        mRangeXMax = data.xMax + half
        if (mRangeXMax - mRangeXMin < 1e-6f) {
            mRangeXMin -= 0.5f
            mRangeXMax += 0.5f
        }
        // The value axis here always takes in zero and is rounded out to whole steps; the
        // library's Y axis fits the data's minimum and maximum plus its top and bottom spacing
        // unless a minimum or maximum is set.
        val low = min(0f, data.yMin)
        val high = max(0f, data.yMax)
        val span = if (high - low > 0f) high - low else 1f
        mYStep = niceStep(span / LABEL_COUNT)
        mAxisYMin = floor(low / mYStep) * mYStep
        mAxisYMax = ceil(high / mYStep) * mYStep
        if (mAxisYMax <= mAxisYMin) mAxisYMax = mAxisYMin + mYStep

        val pad = dp(6f)
        useAxisText(axisLeft)
        val labelHeight = textHeight()
        val labels = yLabels()
        val leftWidth = if (axisLeft.drawLabels) labels.maxOf { mTextPaint.measureText(labelText(axisLeft, it, mYStep)) } + dp(4f) else 0f
        useAxisText(axisRight)
        val rightWidth = if (axisRight.drawLabels) labels.maxOf { mTextPaint.measureText(labelText(axisRight, it, mYStep)) } + dp(4f) else 0f
        val xLabelHeight = if (xAxis.drawLabels) labelHeight + dp(4f) else 0f
        val legendHeight = if (legend.isEnabled) labelHeight + dp(6f) else 0f
        val valueHeight = labelHeight + dp(2f)

        var top = paddingTop + pad + valueHeight
        var bottom = height - paddingBottom - pad - legendHeight
        if (xAxis.position == XAxis.XAxisPosition.TOP) top += xLabelHeight else bottom -= xLabelHeight
        mContent.set(paddingLeft + pad + leftWidth, top, width - paddingRight - pad - rightWidth, bottom)
        mViewPortHandler.contentRect.set(mContent)
    }

    private fun niceStep(raw: Float): Float {
        if (raw <= 0f) return 1f
        val magnitude = 10.0.pow(floor(log10(raw.toDouble()))).toFloat()
        val fraction = raw / magnitude
        val nice = when {
            fraction <= 1f -> 1f
            fraction <= 2f -> 2f
            fraction <= 5f -> 5f
            else -> 10f
        }
        return nice * magnitude
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = mData
        if (data == null || data.isEmpty()) {
            mTextPaint.textSize = dp(12f)
            mTextPaint.color = Color.rgb(247, 189, 51)
            mTextPaint.setTypeface(null)
            mTextPaint.textAlign = Paint.Align.CENTER
            canvas.drawText("No chart data available.", width / 2f, height / 2f, mTextPaint)
            return
        }
        prepare(data)
        if (mContent.width() <= 0f || mContent.height() <= 0f) return

        if (mDrawGridBackground) {
            mPaint.style = Paint.Style.FILL
            mPaint.color = Color.rgb(240, 240, 240)
            canvas.drawRect(mContent, mPaint)
        }
        drawGrid(canvas, data)
        drawBars(canvas, data)
        drawAxisLines(canvas)
        drawAxisLabels(canvas, data)
        drawValues(canvas, data)
        drawLegend(canvas, data)
        drawDescription(canvas)
        drawMarker(canvas, data)
    }

    private fun drawGrid(canvas: Canvas, data: BarData) {
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = dp(0.5f)
        if (xAxis.drawGridLines) {
            mPaint.color = xAxis.gridColor
            mPaint.setPathEffect(xAxis.gridDashEffect)
            for (x in xValues(data)) {
                val p = px(x)
                canvas.drawLine(p, mContent.top, p, mContent.bottom, mPaint)
            }
        }
        if (axisLeft.drawGridLines || axisRight.drawGridLines) {
            val axis = if (axisLeft.drawGridLines) axisLeft else axisRight
            mPaint.color = axis.gridColor
            mPaint.setPathEffect(axis.gridDashEffect)
            for (y in yLabels()) {
                val p = py(y)
                canvas.drawLine(mContent.left, p, mContent.right, p, mPaint)
            }
        }
        mPaint.setPathEffect(null)
    }

    private fun drawBars(canvas: Canvas, data: BarData) {
        val count = canvas.save()
        canvas.clipRect(mContent)
        mPaint.style = Paint.Style.FILL
        for ((setIndex, set) in barSets(data)) {
            val shown = min(set.entries.size, ceil(set.entries.size * mPhaseX).toInt())
            for (i in 0 until shown) {
                val e = set.entries[i]
                barRect(e, data, mPhaseY, mRect)
                if (mDrawBarShadow) {
                    mPaint.color = Color.rgb(215, 215, 215)
                    canvas.drawRect(mRect.left, mContent.top, mRect.right, mContent.bottom, mPaint)
                }
                mPaint.color = set.barColor
                canvas.drawRect(mRect, mPaint)
                val h = mHighlight
                if (h != null && h.dataSetIndex == setIndex && h.x == e.x) {
                    mPaint.color = Color.argb(120, 0, 0, 0)
                    canvas.drawRect(mRect, mPaint)
                }
            }
        }
        canvas.restoreToCount(count)
    }

    private fun drawAxisLines(canvas: Canvas) {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = xAxis.axisLineColor
        mPaint.strokeWidth = dp(xAxis.axisLineWidth)
        val xLineY = if (xAxis.position == XAxis.XAxisPosition.TOP) mContent.top else mContent.bottom
        canvas.drawLine(mContent.left, xLineY, mContent.right, xLineY, mPaint)
        mPaint.color = axisLeft.axisLineColor
        mPaint.strokeWidth = dp(axisLeft.axisLineWidth)
        canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint)
        mPaint.color = axisRight.axisLineColor
        mPaint.strokeWidth = dp(axisRight.axisLineWidth)
        canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint)
    }

    private fun drawAxisLabels(canvas: Canvas, data: BarData) {
        if (xAxis.drawLabels) {
            useAxisText(xAxis)
            mTextPaint.textAlign = Paint.Align.CENTER
            val baseline = if (xAxis.position == XAxis.XAxisPosition.TOP) {
                mContent.top - dp(4f) - mTextPaint.fontMetrics.descent
            } else {
                mContent.bottom + dp(4f) - mTextPaint.fontMetrics.ascent
            }
            // One label is drawn under each distinct entry x; the library instead spreads a set
            // number of labels over the axis by its label count and granularity.
            for (x in xValues(data)) {
                canvas.drawText(labelText(xAxis, x, 1f), px(x), baseline, mTextPaint)
            }
        }
        for (axis in listOf(axisLeft, axisRight)) {
            if (!axis.drawLabels) continue
            useAxisText(axis)
            val left = axis.side == YAxis.AxisDependency.LEFT
            mTextPaint.textAlign = if (left) Paint.Align.RIGHT else Paint.Align.LEFT
            val x = if (left) mContent.left - dp(4f) else mContent.right + dp(4f)
            val labels = yLabels()
            labels.forEachIndexed { index, y ->
                if (index == labels.size - 1 && !axis.drawTopYLabelEntry) return@forEachIndexed
                val center = py(y) - (mTextPaint.fontMetrics.ascent + mTextPaint.fontMetrics.descent) / 2f
                canvas.drawText(labelText(axis, y, mYStep), x, center, mTextPaint)
            }
        }
    }

    private fun drawValues(canvas: Canvas, data: BarData) {
        val sets = barSets(data)
        if (sets.sumOf { it.second.entries.size } >= mMaxVisibleValueCount) return
        mTextPaint.textAlign = Paint.Align.CENTER
        for ((setIndex, set) in sets) {
            if (!set.drawValues) continue
            mTextPaint.textSize = dp(set.valueTextSizeDp)
            mTextPaint.color = set.valueTextColor
            mTextPaint.setTypeface(set.valueTypeface)
            val shown = min(set.entries.size, ceil(set.entries.size * mPhaseX).toInt())
            for (i in 0 until shown) {
                val e = set.entries[i]
                barRect(e, data, mPhaseY, mRect)
                val text = set.valueFormatter?.getFormattedValue(e.y, e, setIndex, mViewPortHandler) ?: formatNumber(e.y, 0.1f)
                val metrics = mTextPaint.fontMetrics
                val y = if (mDrawValueAboveBar == (e.y >= 0f)) {
                    mRect.top - dp(2f) - metrics.descent
                } else {
                    mRect.bottom + dp(2f) - metrics.ascent
                }
                canvas.drawText(text, mRect.centerX(), y, mTextPaint)
            }
        }
    }

    private fun drawLegend(canvas: Canvas, data: BarData) {
        if (!legend.isEnabled) return
        mTextPaint.textSize = dp(10f)
        mTextPaint.color = Color.BLACK
        mTextPaint.setTypeface(null)
        mTextPaint.textAlign = Paint.Align.LEFT
        val metrics = mTextPaint.fontMetrics
        val baseline = height - paddingBottom - dp(6f) - metrics.descent
        val square = dp(8f)
        var x = paddingLeft + dp(6f)
        mPaint.style = Paint.Style.FILL
        for ((_, set) in barSets(data)) {
            mPaint.color = set.barColor
            val centerY = baseline + (metrics.ascent + metrics.descent) / 2f
            canvas.drawRect(x, centerY - square / 2f, x + square, centerY + square / 2f, mPaint)
            x += square + dp(4f)
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint)
            x += mTextPaint.measureText(set.getLabel()) + dp(10f)
        }
    }

    private fun drawDescription(canvas: Canvas) {
        val description = mDescription
        if (!description.isEnabled || description.text.isEmpty()) return
        mTextPaint.textSize = dp(description.textSize)
        mTextPaint.color = description.textColor
        mTextPaint.setTypeface(null)
        mTextPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(description.text, width - paddingRight - dp(6f), height - paddingBottom - dp(6f), mTextPaint)
    }

    private fun drawMarker(canvas: Canvas, data: BarData) {
        val markerView = marker ?: return
        val h = mHighlight ?: return
        val entry = findEntry(data, h) ?: return
        markerView.refreshContent(entry, h)
        markerView.drawAt(canvas, px(entry.x), py(entry.y * mPhaseY), width, height)
    }

    private fun findEntry(data: BarData, h: Highlight): BarEntry? {
        val set = data.dataSets.getOrNull(h.dataSetIndex) as? BarDataSet ?: return null
        return set.entries.firstOrNull { it.x == h.x }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val data = mData
        if (data == null || data.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                select(data, event.x, event.y)
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun select(data: BarData, x: Float, y: Float) {
        prepare(data)
        var hitSet = -1
        var hitEntry: BarEntry? = null
        // A tap counts only inside a bar's own horizontal span and the content's height; the
        // library's highlighter picks the entry nearest the tap within a maximum distance, so taps
        // between bars still select one.
        if (y >= mContent.top && y <= mContent.bottom) {
            for ((setIndex, set) in barSets(data)) {
                for (e in set.entries) {
                    barRect(e, data, 1f, mRect)
                    if (x >= mRect.left && x <= mRect.right) {
                        hitSet = setIndex
                        hitEntry = e
                    }
                }
            }
        }
        val current = mHighlight
        val entry = hitEntry
        if (entry == null || (current != null && current.dataSetIndex == hitSet && current.x == entry.x)) {
            mHighlight = null
            mSelectionListener?.onNothingSelected()
        } else {
            val h = Highlight(entry.x, entry.y, hitSet)
            mHighlight = h
            mSelectionListener?.onValueSelected(entry, h)
        }
        invalidate()
    }

    private companion object {
        const val LABEL_COUNT = 5
    }
}
