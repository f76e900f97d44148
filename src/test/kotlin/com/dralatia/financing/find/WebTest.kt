/*
 * Opens WebActivity with a URL extra and confirms the WebView loaded that URL. It then fetches the
 * same path from the test server, sending the cookie that CookieManager holds for the URL. Finally
 * it feeds the page's title and some progress values through the chrome client to check the header
 * and the progress bar.
 */
package com.dralatia.financing.find

import android.content.Intent
import android.view.View
import android.webkit.*
import android.widget.*
import com.dralatia.financing.*
import com.dralatia.financing.ui.activity.*
import org.junit.Assert.*
import org.junit.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubs.server.StubServer
import java.net.URL

/** Web pages: a URL with the session's cookie; the title and progress (HTML: NoticeTest; posted forms: account tests). */
class WebTest : AppTest() {

    private fun web(vararg extras: Pair<String, Any>): WebActivity {
        val i = Intent(app, WebActivity::class.java)
        // Every extra value is cast to String, so a value of any other type fails here.
        extras.forEach { (k, v) -> i.putExtra(k, v as String) }
        return start<WebActivity>(i).get()
    }

    private fun WebActivity.view() = findViewById<WebView>(R.id.webView)
    private fun WebActivity.title() = findViewById<TextView>(R.id.headText)

    @Test
    fun urlPageShowsItsTitleAndProgress() {
        login()
        val url = "https://www.lending.example/project/luckydraw?footer=1"
        val w = web(WebActivity.INTENT_EXTRA_KEY_APIURL to url)
        assertEquals(url, shadowOf(w.view()).lastLoadedUrl)
        // URL.file keeps both the path and the query, so the request reaches the test server at
        // the same path as the page URL.
        val c = URL(server + URL(url).file).openConnection()
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url))
        val page = c.getInputStream().readBytes().toString(Charsets.UTF_8)
        assertTrue(page.contains("您有1次抽奖机会"))
        val chrome = shadowOf(w.view()).webChromeClient
        val bar = w.findViewById<ProgressBar>(R.id.progressBar)
        // Below 100, the bar is visible and shows the exact progress.
        chrome.onProgressChanged(w.view(), 40)
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        chrome.onReceivedTitle(w.view(), Regex("<title>(.*)</title>").find(page)!!.groupValues[1])
        chrome.onProgressChanged(w.view(), 100)
        assertEquals("抽奖", w.title().text)
        assertEquals(View.GONE, bar.visibility)
    }
}
