/*
 * Tests MainActivity and its home tab. That covers the four tab labels, the update offer, and exit
 * on a second back press. It also covers user and account reload on an event-bus message, the home
 * figures and banner pager, and where each card leads. The last test covers behaviour when
 * StubServer is stopped. main() opens the screen and waits until the home data has loaded, the
 * start dialog is up and no request is in flight, so assertions never see half-loaded text.
 */
package com.dralatia.financing.entry

import android.support.v4.widget.SwipeRefreshLayout
import com.dralatia.financing.R
import com.dralatia.financing.R.id.*
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.project.DingCunActivity
import com.dralatia.financing.ui.activity.project.HuoqiActivity
import com.dralatia.financing.ui.activity.project.ProjectActivity
import com.dralatia.financing.ui.coupon.FragmentFinance
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import org.junit.Assert.*
import org.junit.Test
import stubs.server.StubServer
import stubs.server.StubState
import java.time.LocalDateTime

/** The main screen (MainActivity, TabSwitcher) and its home tab (FragmentFinance). */
class MainTest : EntryBase() {

    /**
     * All three conditions must hold together: the days text is filled in, a dialog exists, and
     * inFlight() is empty.
     */
    private fun main(): MainActivity = open(MainActivity::class.java).also { idleUntil { text(it, days).endsWith("天") && dialog() != null && inFlight().isEmpty() } }

    @Test
    fun fourTabsUpdateOfferAndBackTwiceExits() {
        val m = main()
        // texts(m) lists the screen's text in traversal order, and the tab labels are its last
        // four entries.
        assertEquals(listOf("理财", "债权", "发现", "我的"), texts(m).takeLast(4))
        // The start dialog offers an update and names version 1.1.0. Answering no closes it.
        assertTrue(dialogText().contains("1.1.0"))
        answer(false)
        // The first back press only shows a toast with the app name; the second finishes the
        // activity.
        m.onBackPressed()
        assertEquals("再按一次退出" + m.getString(R.string.app_name), toast())
        assertFalse(m.isFinishing)
        m.onBackPressed()
        assertTrue(m.isFinishing)
    }

    @Test
    fun eventsRefreshUserAndAccount() {
        login()
        open(MainActivity::class.java)
        // Waits for the first account load, then changes the stub's record. Posting C.EventCode.C
        // with "update_user_info" makes the app fetch both the user and the account again.
        idleUntil { app.account.money == 50000.0 }
        StubServer.state.user("13800000001")!!.apply { money = 50100.0; name = "张三丰" }
        EventBusHelper.post(Event<Any>(C.EventCode.C, "update_user_info"))
        assertTrue(idleUntil { app.Current_user.name == "张三丰" && app.account.money == 50100.0 })
    }

    @Test
    fun homeTabShowsCardsFiguresAndBanners() {
        val m = main()
        assertTrue(m.supportFragmentManager.findFragmentByTag("0") is FragmentFinance)
        // The expected day count uses the same StubState.daysBetween from the platform launch date
        // to now.
        assertEquals("${StubState.daysBetween(StubServer.state.platform.launchDate, LocalDateTime.now())}天", text(m, R.id.days))
        assertEquals(listOf("128.60万人", "0.99亿元", "100000.00"), listOf(text(m, count), text(m, tv_total), text(m, item_money2)))
        assertEquals("5000000.00", text(m, item_money))
        assertEquals(3, pages(m).adapter!!.count)
        // setProgressInUiThread puts a RotateAnimation on the given view. Its private end angle is
        // read by reflection and taken mod 360. Example: 25 maps to 90 degrees, a quarter of a
        // turn.
        val dot = android.view.View(m).also { m.findViewById<com.dralatia.financing.ui.widget.CircleProgressBar>(item_progress).setProgressInUiThread(25, it) }
        assertEquals(90f, (android.view.animation.RotateAnimation::class.java.getDeclaredField("mToDegrees").apply { isAccessible = true }.get(dot.animation) as Float) % 360, 0f)
        // The total is shown in units of 1e8 (亿). Adding 1e9 raises it by 10, from 0.99 to 10.99.
        StubServer.state.platform.interestBase += 1e9
        val swipe = m.findViewById<SwipeRefreshLayout>(swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh indicator must be off once the new figures are shown.
        assertTrue(idleUntil { text(m, tv_total) == "10.99亿元" } && !swipe.isRefreshing)
    }

    @Test
    fun cardsOpenTheirLists() {
        val m = main()
        // Each card starts ProjectActivity with its type extra. Two ids share type 44.
        mapOf(newser to "37_41_42", lay_dingqi to "44", dingqi to "44", yueli to "45", lay_zhaiquan to "39_40_49").forEach { (id, type) ->
            tap(m, id)
            assertEquals(type, started(ProjectActivity::class.java).getStringExtra("type"))
        }
        tap(m, lay_dingcun); started(DingCunActivity::class.java)
        // Logged out, the huoqi card asks the user to log in first, and yes starts LoginActivity.
        // After login(), lay_huoqi opens HuoqiActivity directly.
        tap(m, huoqi)
        assertEquals("登录后查看活期详情", dialogText())
        answer(true); started(LoginActivity::class.java)
        login(); tap(m, lay_huoqi); started(HuoqiActivity::class.java)
        val pages = pages(m).apply { currentItem = 1 }
        // With the user logged out again, banner child 1 asks for login, child 0 opens a web page
        // ending in huoqi.html, and child 2 starts nothing.
        app.setLoginState(false)
        pages.getChildAt(1).performClick(); started(LoginActivity::class.java)
        pages.getChildAt(0).performClick()
        assertTrue(started(WebActivity::class.java).getStringExtra(WebActivity.INTENT_EXTRA_KEY_APIURL)!!.endsWith("huoqi.html"))
        pages.getChildAt(2).performClick(); assertNull(nextStarted())
    }

    @Test
    fun serverDownShowsErrorAndHuoqiNeedsData() {
        // With the server down, the network failure toast appears. huoqi then refuses with a toast
        // because no current-account project was loaded.
        StubServer.stop()
        app.setLoginState(true)
        val m = open(MainActivity::class.java)
        assertTrue(idleUntil { toast() == "网络请求失败" })
        tap(m, huoqi)
        assertEquals("活期项目加载失败，请刷新数据后试试", toast())
        assertNull(nextStarted())
    }
}
