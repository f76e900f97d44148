package com.dralatia.financing.entry

import android.content.Intent
import android.support.v4.view.ViewPager
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.GuideActivity
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.SplashActivity
import com.dralatia.financing.ui.activity.settings.FingerActivity
import org.junit.Assert.*
import org.junit.Test
import stubs.server.StubServer

/** App start (SplashActivity) and the guide. */
class StartTest : EntryBase() {

    private fun splash(mobile: String = "", pwd: String = "", lock: Boolean = false): SplashActivity {
        app.setFirstInstalled(true); app.setMobile(mobile); app.setPassword(pwd); app.setFingerCode(lock)
        return open(SplashActivity::class.java).also { wait(2) }
    }

    @Test
    fun firstRunShowsGuidePagesThenMain() {
        val s = open(SplashActivity::class.java)
        wait(2)
        val g = next(GuideActivity::class.java)
        assertTrue(s.isFinishing && app.isFirstInstalled())
        assertEquals(3, findAll(g.window.decorView).filterIsInstance<ViewPager>().single().adapter!!.count)
        assertEquals("立即体验", text(g, R.id.start))
        tap(g, R.id.start)
        next(MainActivity::class.java)
        assertTrue(g.isFinishing)
    }

    @Test
    fun guideFromSettingsOnlyCloses() {
        val g = open(GuideActivity::class.java, Intent(app, GuideActivity::class.java).putExtra("id", 1))
        assertEquals("关闭页面", text(g, R.id.start))
        tap(g, R.id.start)
        assertTrue(g.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun autoLoginLoadsUserThenMain() {
        val s = splash("13800000001", "abc123")
        next(MainActivity::class.java)
        assertTrue(app.isLogin() && s.isFinishing)
        assertEquals("张三", app.Current_user.name)
        assertEquals("13800000001", StubServer.state.userOfSession(app.getSessionId().substringAfter('='))?.mobile)
    }

    @Test
    fun lockOnLeadsToGestureCheck() {
        splash("13800000001", "abc123", lock = true)
        val f = next(FingerActivity::class.java)
        assertEquals(0, f.intent.getIntExtra("id", -1))
    }

    @Test
    fun wrongStoredPasswordOrNoneGoesToMainLoggedOut() {
        splash("13800000001", "wrong1", lock = true)
        next(MainActivity::class.java)
        assertFalse(app.isLogin() || app.isFingerCode())
        assertEquals("", app.getPassword())
        splash()
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }
}
