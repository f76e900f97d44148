/*
 * Drives the notice screen against the server: it waits until the list shows three titles in the
 * expected order, taps the second one and builds a WebActivity from the intent that tap started,
 * then checks that page's header and HTML. A second case asks for a notice id the server does not
 * know and expects a toast and no new screen.
 */
package com.dralatia.financing.find

import android.support.v7.widget.RecyclerView
import android.webkit.*
import android.widget.*
import com.dralatia.financing.*
import com.dralatia.financing.ui.activity.*
import com.dralatia.financing.ui.activity.finder.*
import org.junit.Assert.*
import org.junit.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Notices: the list from the server, a tapped notice shown as a page. */
class NoticeTest : AppTest() {

    @Test
    fun listOpensDetailAsPage() {
        val notices = start<NoticeActivity>().get()
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { list.childCount == 3 })
        assertEquals(listOf("新版本上线公告", "平台存管系统升级完成", "关于春节期间提现安排的公告"),
            (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.notice_title).text.toString() })
        list.getChildAt(1).performClick()
        var page = nextStarted()
        // nextStarted removes the intent it returns, so the first one found is kept rather than
        // asked for again.
        assertTrue(idleUntil { page = page ?: nextStarted(); page != null })
        val web = Robolectric.buildActivity(WebActivity::class.java, page).setup().get()
        val view = shadowOf(web.findViewById<WebView>(R.id.webView))
        // The loaded data reports about:blank as its title, and the header must still show the
        // notice title after that.
        view.webChromeClient.onReceivedTitle(web.findViewById(R.id.webView), "about:blank")
        val title = web.findViewById<TextView>(R.id.headText)
        assertEquals("平台存管系统升级完成", title.text)
        // textSize is in pixels, so 16sp is 16 times scaledDensity.
        assertEquals(16f * web.resources.displayMetrics.scaledDensity, title.textSize, 0.01f)
        val html = view.lastLoadDataWithBaseURL.data
        assertTrue(html.contains("老用户请在“我的账户”中完成账户迁移"))
        assertTrue(Regex("src=\"http://[^\"/]+/Content/upload/image/notice102.png\"").containsMatchIn(html))
    }

    @Test
    fun unknownNoticeIsRefused() {
        val notices = start<NoticeActivity>().get()
        notices.postDetail("N999", "?")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "公告不存在" })
        assertNull(nextStarted())
    }
}
