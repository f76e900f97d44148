// Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration (com.yqritc.recyclerviewflexibledivider), written from this app's calls.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Draws a horizontal line of one colour and height below every row but the last, inset by left/right margins. */
class HorizontalDividerItemDecoration private constructor(
        private val color: Int,
        private val size: Int,
        private val marginLeft: Int,
        private val marginRight: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = this@HorizontalDividerItemDecoration.color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (isLastRow(view, parent, state)) 0 else size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (size <= 0) return
        val left = parent.paddingLeft + marginLeft
        val right = parent.width - parent.paddingRight - marginRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLastRow(child, parent, state)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + size).toFloat(), paint)
        }
    }

    private fun isLastRow(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position >= state.itemCount - 1
    }

    class Builder(private val context: Context) {
        /**
         * Lines are light grey unless color() is called. When neither a colour nor a drawable is
         * given, the library instead draws the theme's android:listDivider drawable.
         */
        private var color = Color.LTGRAY
        private var size = 2
        private var marginLeft = 0
        private var marginRight = 0

        fun color(color: Int): Builder {
            this.color = color
            return this
        }

        fun sizeResId(sizeId: Int): Builder {
            size = context.resources.getDimensionPixelSize(sizeId)
            return this
        }

        fun marginResId(leftMarginId: Int, rightMarginId: Int): Builder {
            marginLeft = context.resources.getDimensionPixelSize(leftMarginId)
            marginRight = context.resources.getDimensionPixelSize(rightMarginId)
            return this
        }

        fun build(): HorizontalDividerItemDecoration = HorizontalDividerItemDecoration(color, size, marginLeft, marginRight)
    }
}
