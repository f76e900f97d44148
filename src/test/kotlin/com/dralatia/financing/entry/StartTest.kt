/*
 * Tests where SplashActivity sends the user, based on stored credentials. splash() writes the
 * mobile, password, lock flag and first-installed flag, opens the splash screen and advances the
 * looper by 2 seconds. Correct credentials log in and lead to MainActivity, or to FingerActivity
 * in check mode (id 0) when the lock is on. A wrong password clears the password and the lock flag
 * and leads to MainActivity logged out, and empty credentials go straight there.
 */
package com.dralatia.financing.entry

import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.SplashActivity
import com.dralatia.financing.ui.activity.settings.FingerActivity
import org.junit.Assert.*
import org.junit.Test

/** App start (SplashActivity); the first run through the guide is AppStartTest. */
class StartTest : EntryBase() {

    private fun splash(mobile: String = "", pwd: String = "", lock: Boolean = false): SplashActivity {
        // All four values are written on every call, so a second call in the same test starts from
        // a known state.
        app.setFirstInstalled(true); app.setMobile(mobile); app.setPassword(pwd); app.setFingerCode(lock)
        return open(SplashActivity::class.java).also { pass(2) }
    }

    @Test
    fun autoLoginLoadsUserThenMain() {
        val s = splash("13800000001", "abc123")
        next(MainActivity::class.java)
        assertTrue(app.isLogin() && s.isFinishing)
        assertEquals("张三", app.Current_user.name)
    }

    @Test
    fun lockOnLeadsToGestureCheck() {
        splash("13800000001", "abc123", lock = true)
        // The default of -1 tells a missing extra apart from id 0.
        assertEquals(0, next(FingerActivity::class.java).intent.getIntExtra("id", -1))
    }

    @Test
    fun wrongStoredPasswordOrNoneGoesToMainLoggedOut() {
        splash("13800000001", "wrong1", lock = true)
        next(MainActivity::class.java)
        assertFalse(app.isLogin() || app.isFingerCode())
        assertEquals("", app.getPassword())
        // A second splash in the same test. nextStarted() only checks the target, without opening
        // MainActivity again.
        splash()
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }
}
