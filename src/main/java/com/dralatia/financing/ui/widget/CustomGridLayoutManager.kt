package com.dralatia.financing.ui.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * A GridLayoutManager whose vertical scrolling can be switched off, for grids inside a scrolling
 * screen or dialog.
 */
class CustomGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    private var scrollAllowed = true

    fun setScrollEnabled(flag: Boolean) {
        scrollAllowed = flag
    }

    override fun canScrollVertically(): Boolean {
        return scrollAllowed && super.canScrollVertically()
    }
}
