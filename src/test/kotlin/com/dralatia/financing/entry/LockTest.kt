/*
 * Tests the gesture lock. FingerActivity opened with extra "id" = 1 sets a pattern that must be
 * drawn twice, while "id" = 0 checks the stored pattern and then starts MainActivity. The away
 * test stops MainActivity, writes a past value into KApplication's private time field by
 * reflection, and resumes, so the lock comes back without the real clock moving. The last test
 * switches the lock and opens other screens from the settings dialog on tab 3.
 */
package com.dralatia.financing.entry

import android.content.Intent
import android.view.View
import android.widget.TabHost
import com.dralatia.financing.R
import com.dralatia.financing.R.id.*
import com.dralatia.financing.base.KApplication
import com.dralatia.financing.ui.activity.GuideActivity
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.settings.FingerActivity
import com.dralatia.financing.ui.activity.settings.UpdatePasswordActivity
import com.dralatia.financing.ui.dialog.SettingsDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

/** The gesture lock (FingerActivity, KApplication) and the settings dialog that switches it. */
class LockTest : EntryBase() {

    /**
     * A null id leaves out the extra entirely. That is how the lock screen arrives after time
     * away, as lockReturnsAfter30sAway asserts.
     */
    private fun finger(id: Int?) = open(FingerActivity::class.java, Intent(app, FingerActivity::class.java).apply { id?.let { putExtra("id", it) } })

    /**
     * Sets the lock to 0-1-2-5 and leaves only the resulting toast and flag behind. The setting
     * screen is taken out of opened and destroyed at once; removeAt(0) relies on it being the
     * first controller this test opened.
     */
    private fun lockSet() {
        login()
        // The also block runs first, so the inner draw is the first stroke and the outer draw is
        // the confirming one.
        draw(finger(1).also { draw(it, 0, 1, 2, 5) }, 0, 1, 2, 5)
        opened.removeAt(0).pause().stop().destroy()
    }

    @Test
    fun setPatternThenCheckItAtStart() {
        lockSet()
        assertTrue(app.isFingerCode())
        assertEquals("手势密码设置成功", toast())
        val f = finger(0)
        // Differs from the stored pattern only in its last dot. It is refused with a toast, and
        // the screen stays open.
        draw(f, 0, 1, 2, 4)
        assertEquals("手势密码错误", toast())
        assertFalse(f.isFinishing)
        draw(f, 0, 1, 2, 5)
        next(MainActivity::class.java)
        assertTrue(f.isFinishing)
    }

    @Test
    fun settingRefusesShortOrDifferentPatterns() {
        login()
        val f = finger(1)
        assertEquals("设置手势密码", text(f, finger_title))
        // Three dots are one short of the minimum of four. The valid drawing that follows switches
        // the hint to ask for a second drawing, and a differing second drawing is refused.
        draw(f, 0, 1, 2)
        assertEquals("至少连接4个点", toast())
        draw(f, 0, 1, 2, 5)
        assertEquals("请再次绘制手势密码", text(f, finger_hint))
        draw(f, 0, 3, 6, 7)
        assertEquals("两次绘制不一致", toast())
        // Backing out of the setting screen leaves the lock off.
        f.onBackPressed()
        assertTrue(f.isFinishing && !app.isFingerCode())
        // With no pattern stored, check mode finishes at once and starts MainActivity.
        assertTrue(finger(0).isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun lockReturnsAfter30sAway() {
        lockSet()
        // Built directly instead of through open() because away() needs the controller to pause,
        // restart and resume. It is still added to opened for cleanup.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup()
        fun away(ms: Long) {
            main.pause().stop()
            // The field is written between stop and restart, so the resume sees an absence of ms.
            // 5 000 ms brings up no lock screen, and 31 000 ms does.
            KApplication::class.java.getDeclaredField("time").apply { isAccessible = true }.set(app, System.currentTimeMillis() - ms)
            main.restart().resume()
        }
        away(5_000)
        assertNull(nextStarted())
        away(31_000)
        val lock = next(FingerActivity::class.java)
        assertFalse(lock.intent.hasExtra("id"))
        // Back is ignored on this lock screen. Only the correct pattern finishes it, and then
        // nothing new is started.
        lock.onBackPressed()
        assertFalse(lock.isFinishing)
        draw(lock, 0, 1, 2, 5)
        assertTrue(lock.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun settingsSwitchesLockAndOpensPasswordAndGuide() {
        login()
        val main = open(MainActivity::class.java)
        settle()
        dialog()?.dismiss()
        main.findViewById<TabHost>(android.R.id.tabhost).currentTab = 3
        val tab = main.supportFragmentManager.findFragmentByTag("3")!!.view!!
        // The cast throws unless the newest dialog that is still showing is a SettingsDialog.
        fun settings() = tab.findViewById<View>(set).performClick().let { dialog() as SettingsDialog }
        var d = settings()
        d.findViewById<View>(switchFingerCode).performClick()
        // Turning the switch on sets the flag at once, closes the dialog and starts setting mode
        // (id 1). Turning it off clears the flag and leaves the dialog open.
        assertTrue(app.isFingerCode() && !d.isShowing)
        assertEquals(1, started(FingerActivity::class.java).getIntExtra("id", 0))
        d = settings()
        d.findViewById<View>(switchFingerCode).performClick()
        assertTrue(!app.isFingerCode() && d.isShowing)
        d.findViewById<View>(updatePwd).performClick()
        next(UpdatePasswordActivity::class.java)
        settings().findViewById<View>(guidePage).performClick()
        val g = next(GuideActivity::class.java)
        // Opened from settings, the guide's start button shows a close label, and pressing it
        // finishes the guide without starting anything.
        assertEquals("关闭页面", text(g, R.id.start))
        tap(g, R.id.start)
        assertTrue(g.isFinishing && nextStarted() == null)
    }
}
