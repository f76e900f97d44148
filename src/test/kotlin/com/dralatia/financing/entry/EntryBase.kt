/*
 * Shared helpers for Robolectric tests of the entry screens. Every activity built through open()
 * is recorded in opened, and close() pauses, stops and destroys them in reverse order after each
 * test. started() asserts that the next intent the app launched targets a given class, and next()
 * opens that class with that intent, so a test can follow a chain of screens. The other helpers
 * press views by id, fill fields, read the latest toast or showing dialog, and draw() makes touch
 * strokes across the 3×3 gesture pad.
 */
package com.dralatia.financing.entry

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dralatia.financing.AppTest
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.settings.FingerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Shared steps of the entry tests; draw() strokes the gesture pad's dots 0-8, row by row. */
abstract class EntryBase : AppTest() {
    /**
     * Controllers in creation order. LockTest removes its setting screen from this list so that
     * close() does not tear it down a second time.
     */
    val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * FingerActivity.isShowing is read through the class itself, so it outlives a single test.
     * Resetting it here keeps a lock screen left over from an earlier test from affecting this
     * one.
     */
    @Before fun fresh() { FingerActivity.isShowing = false }
    /**
     * runCatching lets the remaining controllers close even when one of them throws during pause,
     * stop or destroy.
     */
    @After fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Without an intent, an explicit intent for the class is built. setup() takes the activity
     * through create, start and resume before it is returned.
     */
    fun <T : Activity> open(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i ?: Intent(app, c)).also { opened += it }.setup().get()

    fun <T : Activity> next(c: Class<T>): T = open(c, started(c))

    /**
     * If no intent ever appears, i stays null and assertEquals fails before the !! is reached.
     */
    fun started(c: Class<*>): Intent {
        var i: Intent? = null
        idleUntil { i = nextStarted(); i != null }
        assertEquals(c.name, i?.component?.className)
        return i!!
    }

    /**
     * single() throws unless exactly one ViewPager is found in the window.
     */
    fun pages(a: Activity) = findAll(a.window.decorView).filterIsInstance<ViewPager>().single()
    /**
     * Moves the main looper's clock forward by s seconds, running the tasks that fall due.
     */
    fun pass(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    fun tap(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); settle(100) }
    fun type(a: Activity, vararg f: Pair<Int, String>) = f.forEach { (id, s) -> a.findViewById<EditText>(id).setText(s) }
    /**
     * Types the given fields, presses the submit button, lets 600 ms pass and returns the text of
     * the latest toast, or null.
     */
    fun submit(a: Activity, vararg f: Pair<Int, String>): String? { type(a, *f); tap(a, R.id.btn_submit); settle(600); return toast() }
    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Returns null when the most recent dialog has been dismissed, even if an older one is still
     * open.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /**
     * The !! throws when no dialog is showing. The dialog must have a content text view.
     */
    fun dialogText() = dialog()!!.findViewById<TextView>(R.id.content).text.toString()
    fun answer(yes: Boolean) = dialog()!!.findViewById<View>(if (yes) R.id.commit else R.id.cancel).performClick()

    /**
     * Child 0 of finger_pattern is the pad, and each cell is a third of its width. Dot d sits at
     * column d % 3 and row d / 3, at the cell's centre. Rows use the same cell size, so the pad is
     * taken as square. Example: with a width of 300, c is 100 and dot 5 lands at (250, 150). The
     * first dot gets DOWN, the rest get MOVE, and UP is sent at the last dot. Calling it with no
     * dots throws at dots.last().
     */
    fun draw(a: Activity, vararg dots: Int) {
        val pad = a.findViewById<ViewGroup>(R.id.finger_pattern).getChildAt(0)
        val c = pad.width / 3f
        fun ev(act: Int, d: Int) = pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, c * (d % 3) + c / 2, c * (d / 3) + c / 2, 0))
        dots.forEachIndexed { k, d -> ev(if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, d) }
        ev(MotionEvent.ACTION_UP, dots.last())
    }
}
