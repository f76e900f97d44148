package com.dralatia.financing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.dralatia.financing.base.KApplication
import com.dralatia.financing.ui.activity.WebActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.ohmerhe.kolley.request.Http
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** Base of the app's tests: the stand-in server runs on this machine and the app's requests go there. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: String

    val app: KApplication get() = RuntimeEnvironment.getApplication() as KApplication

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty("financing.server", server)
    }

    @After
    fun stopServer() {
        // Answers still on their way would reach the next test's application: drop them
        inFlight().forEach { it.cancel() }
        // and so would events to the screens that it left on the bus
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
        StubServer.stop()
        System.clearProperty("financing.server")
    }

    /** Runs the main looper (Volley delivers there) until [done] holds or the time is up. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The app's requests not yet answered (Kolley's Volley queue). */
    fun inFlight(): List<Request<*>> {
        val queue = Http::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(Http) ?: return emptyList()
        @Suppress("UNCHECKED_CAST")
        val current = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(queue) as Set<Request<*>>
        return synchronized(current) { current.toList() }
    }

    /** Lets requests started now finish (the main looper runs meanwhile). */
    fun settle(millis: Long = 1_500) {
        idleUntil(millis) { false }
    }

    inline fun <reified T : Activity> start(intent: Intent? = null): ActivityController<T> {
        val c = Robolectric.buildActivity(T::class.java, intent ?: Intent(RuntimeEnvironment.getApplication(), T::class.java))
        c.setup()
        idleUntil { inFlight().isEmpty() }
        return c
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Logs in through the stand-in server as the app's own login would, and stores the session in the app. */
    fun login(mobile: String = StubServer.state.users.first().mobile, pwd: String = StubServer.state.users.first().password) {
        val body = post("/YTWS/Login.asmx/UserLogin", "name=$mobile&pwd=$pwd")
        val sid = Regex("\"sessionid\"\\s*:\\s*\"([^\"]*)\"").find(body)!!.groupValues[1]
        app.setMobile(mobile)
        app.setPassword(pwd)
        app.setLoginState(true)
        app.setSessionId(sid)
    }

    fun post(path: String, form: String, cookie: String? = null): String {
        val c = URL(server + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.instanceFollowRedirects = false
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        if (cookie != null) c.setRequestProperty("Cookie", cookie)
        c.outputStream.use { it.write(form.toByteArray()) }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.readBytes()?.toString(Charsets.UTF_8) ?: ""
        return c.getHeaderField("Location") ?: text
    }

    /**
     * The bank pages can't load in Robolectric's WebView: do what it would. Post the page's form to the bank's
     * stand-in page (on this machine) and hand the redirect it answers to the page's own client.
     */
    @Suppress("DEPRECATION")
    fun submitBankPage(web: WebActivity) {
        val url = web.intent.getStringExtra(WebActivity.INTENT_EXTRA_KEY_APIURL)!!
        val form = String(web.intent.getByteArrayExtra(WebActivity.INTENT_EXTRA_KEY_POSTDATA)!!)
        val redirect = post(URL(url).path, form)
        val webView = findAll(web.window.decorView).filterIsInstance<WebView>().first()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun findAll(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { findAll(v.getChildAt(it)) } else listOf(v)

    /** The texts a screen shows, in order. */
    fun texts(a: Activity): List<String> = findAll(a.window.decorView)
        .filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString().trim() }
}
