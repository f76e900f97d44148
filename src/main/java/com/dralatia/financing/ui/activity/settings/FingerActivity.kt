/*
 * Shows a 3x3 gesture lock whose behaviour depends on the "id" extra, which is read into mode. In
 * set-up mode the user draws the pattern twice; a match is stored under KEY_PATTERN in
 * app.mDataKeeper and turns the lock flag on. In the other modes each drawing is compared with the
 * stored pattern, and goOn leaves the screen when they match. PatternView turns touches into a
 * digit string and hands it to onPattern. The companion isShowing flag is set in onInit and
 * cleared in onDestroy only by the instance that set it, which stops a second lock started without
 * an id.
 */
package com.dralatia.financing.ui.activity.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.ui.activity.MainActivity
import com.dorronix.libaray.ext.toast
import kotlinx.android.synthetic.main.activity_finger.*

/**
 * 手势密码
 * "id" = 1: set the pattern (drawn twice); "id" = 0: check it on start, then MainActivity;
 * no "id" (KApplication, after 30 s in the background): check it, then just close.
 */
class FingerActivity : BaseActivity() {

    companion object {
        const val KEY_PATTERN = "fingerPattern"
        const val MIN_DOTS = 4
        // One lock screen at a time: Splash and the lifecycle callback may both start one
        var isShowing = false
    }

    override val contentId: Int
        get() = R.layout.activity_finger

    // Set from the "id" extra in onInit. Values other than 0 and 1 take the same paths as -1,
    // except in the duplicate check, which tests for -1 alone.
    private var mode = -1
    // Holds the first drawing in set-up mode; while it is empty, the next valid drawing is taken
    // as the first.
    private var firstPattern = ""
    // True only for an instance that passed the duplicate check and set isShowing, so a duplicate
    // that finishes early does not clear the flag for the lock still on screen.
    private var counted = false

    override fun onInit() {
        super.onInit()
        mode = intent.getIntExtra("id", -1)
        if (mode == -1 && isShowing) {
            finish()
            return
        }
        isShowing = true
        counted = true
        val patternView = PatternView(this) { pattern -> onPattern(pattern) }
        finger_pattern.addView(patternView)
        if (mode == 1) {
            finger_title.text = "设置手势密码"
            finger_hint.text = "请绘制手势密码，至少连接${MIN_DOTS}个点"
        } else {
            finger_title.text = "手势密码"
            finger_hint.text = "请绘制手势密码"
            // A lock without a stored pattern cannot be opened: let the user through
            if (savedPattern().isEmpty()) {
                goOn()
            }
        }
    }

    private fun savedPattern(): String = app.mDataKeeper.value.getString(KEY_PATTERN, "") ?: ""

    private fun onPattern(pattern: String) {
        if (mode == 1) {
            when {
                // Each dot adds one digit, so a length under MIN_DOTS means fewer than 4 dots. A
                // drawing that is too short keeps any first drawing already taken.
                pattern.length < MIN_DOTS -> {
                    finger_hint.text = "至少连接${MIN_DOTS}个点，请重新绘制"
                    toast(this, "至少连接${MIN_DOTS}个点")
                }
                firstPattern.isEmpty() -> {
                    firstPattern = pattern
                    finger_hint.text = "请再次绘制手势密码"
                }
                firstPattern == pattern -> {
                    app.mDataKeeper.value.putString(KEY_PATTERN, pattern)
                    app.setFingerCode(true)
                    toast(this, "手势密码设置成功")
                    finish()
                }
                else -> {
                    // A mismatch discards the first drawing, so the user starts over with two new
                    // drawings.
                    firstPattern = ""
                    finger_hint.text = "两次绘制不一致，请重新绘制"
                    toast(this, "两次绘制不一致")
                }
            }
        } else {
            if (pattern == savedPattern()) {
                goOn()
            } else {
                finger_hint.text = "手势密码错误，请重试"
                toast(this, "手势密码错误")
            }
        }
    }

    private fun goOn() {
        if (mode == 0) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onBackPressed() {
        when (mode) {
            // Leaving the set-up without a pattern leaves the lock off
            1 -> {
                if (savedPattern().isEmpty()) app.setFingerCode(false)
                finish()
            }
            0 -> finish()
            // The lock over a running app stays: back only sends the app to the background
            else -> moveTaskToBack(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (counted) isShowing = false
    }

    /**
     * A 3x3 grid of dots numbered 0-8 row by row; a drawn path is reported as its dots in order, e.g. "0124".
     */
    @SuppressLint("ViewConstructor")
    private class PatternView(context: Context, val onComplete: (String) -> Unit) : View(context) {

        private val selected = ArrayList<Int>()
        private var touchX = -1f
        private var touchY = -1f
        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.view_line)
        }
        private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
        }
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
            strokeWidth = 6 * context.resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val h = MeasureSpec.getSize(heightMeasureSpec)
            // A height of 0, as an unbounded spec gives, falls back to the width; the view is
            // always square.
            val side = if (h > 0) Math.min(w, h) else w
            setMeasuredDimension(side, side)
        }

        /**
         * Example: a 900-pixel side gives cells of 300, dot centres at 150, 450 and 750, a drawn
         * radius of 37.5 and a touch radius of 100.
         */
        private fun cell(): Float = Math.min(width, height) / 3f

        private fun centerX(i: Int): Float = cell() * (i % 3) + cell() / 2

        private fun centerY(i: Int): Float = cell() * (i / 3) + cell() / 2

        private fun radius(): Float = cell() / 8

        private fun dotAt(x: Float, y: Float): Int {
            for (i in 0..8) {
                val dx = x - centerX(i)
                val dy = y - centerY(i)
                // Dots are tested from 0 to 8 and the first within cell/3 of the touch wins.
                // Neighbouring touch circles cannot overlap, because centres are a full cell apart
                // and 2/3 of a cell is less than that.
                if (dx * dx + dy * dy <= (cell() / 3) * (cell() / 3)) return i
            }
            return -1
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            for (k in 1 until selected.size) {
                canvas.drawLine(centerX(selected[k - 1]), centerY(selected[k - 1]),
                        centerX(selected[k]), centerY(selected[k]), linePaint)
            }
            // touchX is -1 when no finger is down, which stops the trailing line that follows the
            // finger.
            if (selected.isNotEmpty() && touchX >= 0) {
                canvas.drawLine(centerX(selected.last()), centerY(selected.last()), touchX, touchY, linePaint)
            }
            for (i in 0..8) {
                canvas.drawCircle(centerX(i), centerY(i), radius(), if (selected.contains(i)) activePaint else dotPaint)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // A new touch starts a fresh path. Moves add each dot entered for the first
                    // time, so a dot appears at most once, and dots passed over between two
                    // samples are not filled in.
                    if (event.action == MotionEvent.ACTION_DOWN) selected.clear()
                    touchX = event.x
                    touchY = event.y
                    val dot = dotAt(event.x, event.y)
                    if (dot >= 0 && !selected.contains(dot)) selected.add(dot)
                }
                MotionEvent.ACTION_UP -> {
                    touchX = -1f
                    val pattern = selected.joinToString("")
                    selected.clear()
                    // A lift with no dot touched reports nothing.
                    if (pattern.isNotEmpty()) onComplete(pattern)
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchX = -1f
                    selected.clear()
                }
            }
            invalidate()
            return true
        }
    }
}
