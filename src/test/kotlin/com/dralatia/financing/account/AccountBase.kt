package com.dralatia.financing.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TabHost
import com.dralatia.financing.AppTest
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.coupon.AccountFragment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shared steps of the account-area tests: a logged-in user on MainActivity, dialogs, next screens. */
abstract class AccountBase : AppTest() {
    lateinit var main: MainActivity

    fun mainAs(mobile: String? = "13800000001"): MainActivity {
        if (mobile != null) login(mobile)
        val before = app.account
        main = start<MainActivity>().get()
        if (mobile != null) {
            var done = false
            main.postUserInfo { done = true }
            idleUntil { done && app.account !== before }
        }
        return main
    }

    fun accountTab(): AccountFragment {
        main.findViewById<TabHost>(android.R.id.tabhost).currentTab = 3
        return main.supportFragmentManager.findFragmentByTag("3") as AccountFragment
    }

    fun pullToRefresh(v: SwipeRefreshLayout) {
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun confirm() { dialog()!!.findViewById<View>(R.id.commit).performClick() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** waits for the screen the app starts next and builds it */
    fun <T : Activity> next(c: Class<T>): T {
        var i: Intent? = null
        idleUntil { nextStarted()?.also { i = it } != null }
        return open(i, c)
    }

    /** the bank page the app opened next, submitted as the WebView would */
    fun bank(): WebActivity = next(WebActivity::class.java).also { submitBankPage(it) }

    fun <T : Activity> open(i: Intent?, c: Class<T>): T {
        require(i?.component?.className == c.name) { "started ${i?.component?.className}, not ${c.simpleName}" }
        return Robolectric.buildActivity(c, i).setup().get()
    }
}
