/*
 * Shared steps for the account-area tests, built on AppTest. mainAs logs a StubServer user in and
 * brings MainActivity up with a fresh account, so tests call it before tab, fromTab or
 * pullToRefresh, which need main. The remaining helpers reach into screens, dialogs, toasts,
 * popups and the pages WebActivity would load, and most of them wait through idleUntil so that
 * replies delivered on the main looper land before anything is asserted.
 */
package com.dralatia.financing.account

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.CookieManager
import android.widget.*
import com.dralatia.financing.*
import com.dralatia.financing.ui.activity.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import stubs.server.*
import java.net.*

/** Shared steps of the account-area tests: a logged-in user on MainActivity, screens, dialogs, pages. */
@Config(qualifiers = "h1400dp")
abstract class AccountBase : AppTest() {
    lateinit var main: MainActivity
    val users get() = StubServer.state.users

    // With null, nobody logs in and it returns once MainActivity is set up. Otherwise it waits for
    // postUserInfo's callback and for app.account to become a new object. The check is by
    // identity, because the refreshed account could hold the same values.
    fun mainAs(mobile: String? = "13800000001") {
        StubServer.state.version.versionCode = 0 // no update dialog over the screens
        if (mobile != null) login(mobile)
        val before = app.account
        main = start<MainActivity>().get()
        if (mobile == null) return
        var done = false
        main.postUserInfo { done = true }
        idleUntil { done && app.account !== before }
        settle(300) // the second account refresh (after the user's) lands too
    }

    // Selects the fourth tab, where the account entries such as chongzhi and tixian sit.
    fun tab() { main.findViewById<TabHost>(android.R.id.tabhost).currentTab = 3 }
    fun <T : Activity> fromTab(id: Int, c: Class<T>): T { tab(); click(main, id); return next(c) }

    fun pullToRefresh(a: Activity) {
        // Calls the layout's private listener directly, so no pull gesture is needed to set off a
        // refresh.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(a.findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    // Climbs parents until the one above is the RecyclerView, which gives the clickable list row.
    // With no RecyclerView above, it ends in a cast error at the root.
    fun row(v: View): View = if (v.parent is android.support.v7.widget.RecyclerView) v else row(v.parent as View)
    fun views(root: View, id: Int): List<View> = findAll(root).filter { it.id == id && it.isShown }
    fun texts(root: View, id: Int) = views(root, id).map { (it as TextView).text.toString() }
    fun Activity.views(id: Int) = views(window.decorView, id)
    fun Activity.textsOf(id: Int) = texts(window.decorView, id)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.shown(id: Int) = findViewById<View>(id).isShown
    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    fun type(a: Activity, text: String, field: Int = R.id.edit_money, button: Int = R.id.btn_submit) {
        a.findViewById<EditText>(field).setText(text)
        click(a, button)
    }

    // Only a dialog that is still showing counts, so a confirmed one reads as null.
    fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    fun tip() = dialog()!!.findViewById<TextView>(R.id.content).text.toString()
    fun confirm() { dialog()!!.findViewById<View>(R.id.commit).performClick() }
    fun popup(): View = shadowOf(app).latestPopupWindow.contentView
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    fun expire() = StubServer.state.sessions.clear()
    fun refused() = idleUntil { toast() == UserHandlers.NOT_LOGGED_IN }

    // Waits for the next started intent, checks that it names c, and builds c from that same
    // intent so the extras arrive.
    fun <T : Activity> next(c: Class<T>): T {
        var i: android.content.Intent? = null
        idleUntil { nextStarted()?.also { i = it } != null }
        assertEquals(c.name, i?.component?.className)
        return Robolectric.buildActivity(c, i).setup().get()
    }

    fun bank(): WebActivity = next(WebActivity::class.java).also { submitBankPage(it) }

    fun closeBank(web: WebActivity, message: String) {
        assertEquals(message, tip())
        confirm()
        assertTrue(web.isFinishing)
    }

    /** what a page's WebView would load: a GET on the stand-in server, with the cookie WebActivity set */
    fun load(web: WebActivity) = get(web.intent.getStringExtra(WebActivity.INTENT_EXTRA_KEY_APIURL)!!)

    // Sends only the URL's path and query to the test server. It carries the cookie that
    // CookieManager holds for the original URL, and reads the error body on a 4xx or 5xx.
    fun get(url: String): String {
        val c = URL(server + URL(url).file).openConnection() as HttpURLConnection
        CookieManager.getInstance().getCookie(url)?.let { c.setRequestProperty("Cookie", it) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().toString(Charsets.UTF_8)
    }
}
