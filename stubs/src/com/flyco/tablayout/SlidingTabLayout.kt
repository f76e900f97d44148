// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), written from this app's calls: a row of title tabs bound to a ViewPager.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/** Equal-width TextView tabs; the selected one is coloured and underlined, the line follows the pager as it scrolls. */
class SlidingTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs), ViewPager.OnPageChangeListener {

    constructor(context: Context) : this(context, null)

    private val tabsContainer = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var currentTab = 0
    private var currentOffset = 0f
    private val density = resources.displayMetrics.density
    private val selectedColor = accentColor(context)
    private val unselectedColor = Color.parseColor("#666666")
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = selectedColor }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Takes any titles without checking them, unlike the library, which throws
     * IllegalStateException when the pager or its adapter is null, the titles are empty or their
     * count differs from the page count.
     */
    fun setViewPager(vp: ViewPager, titles: Array<String>) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = vp
        tabsContainer.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            val padding = (10 * density).toInt()
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { viewPager?.currentItem = index }
            // Every tab gets an equal share of the width here; the library sizes tabs by their
            // text and padding unless equal spacing is turned on.
            tabsContainer.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        vp.addOnPageChangeListener(this)
        currentTab = vp.currentItem
        currentOffset = 0f
        updateTabColors()
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentTab = position
        currentOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentTab = position
        currentOffset = 0f
        updateTabColors()
        tabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabsContainer.getChildAt(currentTab) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        val next = tabsContainer.getChildAt(currentTab + 1)
        if (next != null && currentOffset > 0f) {
            left += (next.left - tab.left) * currentOffset
            right += (next.right - tab.right) * currentOffset
        }
        val lineHeight = 2 * density
        canvas.drawRect(left, height - lineHeight, right, height.toFloat(), indicatorPaint)
    }

    private fun updateTabColors() {
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(if (i == currentTab) selectedColor else unselectedColor)
        }
    }

    private fun accentColor(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true) &&
                value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            value.data
        } else {
            Color.parseColor("#FF6666")
        }
    }
}
