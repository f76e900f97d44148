package com.dralatia.financing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dralatia.financing.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: the app launched as Android would, from its manifest's launcher, with the stand-in server answering.
 * It follows each screen the app opens, prints what it shows, and taps the guide's button as a first-time user would.
 * `mvn test -Dtest=AppStartTest` runs it alone.
 */
class AppStartTest : AppTest() {

    @Test
    fun launcherLeadsThroughGuideToMain() {
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val reached = mutableListOf<String>()
        var last: Activity? = null
        while (intent != null && reached.size < 6) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            last = activity
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            settle()
            reached += activity.javaClass.simpleName
            println("Screen ${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}")
            intent = nextStarted()
            if (intent == null && activity.javaClass.simpleName == "GuideActivity") {
                assertTrue(idleUntil { findAll(activity.window.decorView).any { it is android.widget.ImageView && it.drawable != null } })
                activity.findViewById<android.view.View>(R.id.start).performClick()
                intent = nextStarted()
            }
        }
        assertEquals(listOf("SplashActivity", "GuideActivity", "MainActivity"), reached)
        assertEquals(MainActivity::class.java, last!!.javaClass)
        assertTrue(app.isFirstInstalled())
    }
}
