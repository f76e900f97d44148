/*
 * Hosts a four-tab screen built on a TabHost through TabSwitcher, where each tab pairs a title, a
 * selector icon and a fragment class taken from three parallel arrays by the same index. On start
 * it registers with the event bus, builds the tabs and, if the app reports a login, requests the
 * account data. User-info and account responses are parsed with Gson into ResponseBean wrappers,
 * stored on the app object and posted on the event bus. An event with code A received here starts
 * a new account request. Activity results go to the current tab's fragment, and Back must be
 * pressed twice within two seconds to close the screen.
 */
package com.dralatia.financing.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.StatusBarUtil
import com.dralatia.financing.bean.AccountBean
import com.dralatia.financing.bean.UserBean
import com.dralatia.financing.ui.coupon.AccountFragment
import com.dralatia.financing.ui.coupon.CreditFragment
import com.dralatia.financing.ui.coupon.FindFragment
import com.dralatia.financing.ui.coupon.FragmentFinance
import com.dralatia.financing.ui.update.UpdateChecker
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.tabs.TabSwitcher
import com.ohmerhe.kolley.request.Http
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dorronix.libaray.ext.toast

class MainActivity : BaseActivity() {

    override val contentId: Int
        get() = R.layout.activity_main

    override fun onInit() {
        super.onInit()
        StatusBarUtil.setColor(this@MainActivity, Color.parseColor("#44000000"), 0)
        // Registering before the account request means any event posted from that response can
        // already reach this activity.
        EventBusHelper.register(this)
        initView()
        if (app.isLogin()) {
            postAccount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: Event<Any>) {
        L.e(event.getData().toString())
        val code = event.getCode()
        // postUserInfo posts code A after a successful reply, so a user-info refresh leads here to
        // a follow-up account request.
        if (code == C.EventCode.A.code) {
            postAccount()
        } else if (code == C.EventCode.C.code) {
            postUserInfo {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onInit so the event bus stops delivering to a destroyed
        // activity.
        EventBusHelper.unregister(this)
    }

    private fun initView() {
        findViewById<TabHost>(android.R.id.tabhost).setup()
        mTabManager = TabSwitcher(
            this@MainActivity,
            findViewById<TabHost>(android.R.id.tabhost),
            R.id.realtabcontent
        )
        // tabNames, tabIcons and tabFragments are read with the same index, so all three must keep
        // the same length and order; each tab's tag is its index as a string.
        for (i in tabNames.indices) {
            val tabSpec = findViewById<TabHost>(android.R.id.tabhost)
                .newTabSpec(i.toString())
                .setIndicator(getIndicatorView(tabNames[i], tabIcons[i]))
            mTabManager.addTab(tabSpec, tabFragments[i], null)
            // Index 3 is the last of the four tabs, so the update check runs once, after every tab
            // has been added.
            if (i == 3) {
                UpdateChecker.checkForDialog(this@MainActivity,
                    "https://www.finance-service.example/YTWS/Index.asmx/AndriodVersion",
                    false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on only when a tab is selected and it holds a fragment; otherwise
        // they are dropped after the base call.
        val currentTab = mTabManager.currentTab
        if (currentTab != null) {
            val fragment = currentTab.fragment
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun getIndicatorView(title: String, res: Int): View {
        // Inflated with a null parent, so the item_tab root has no parent layout params until the
        // TabHost attaches it.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab, null, false)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val text = view.findViewById<TextView>(R.id.title)
        icon.setImageResource(res)
        text.text = title
        return view
    }

    /**
     * 点击返回事件
     * 2s内再按一次退出
     */
    private var lastBackPressTime = 0L

    override fun onBackPressed() {
        // Example: a press at 10000 ms after a stored 0 shows the toast and stores 10000; a press
        // at 11500 gives 1500 < 2000 and finishes.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish()
        } else {
            toast(this, "再按一次退出" + resources.getString(R.string.app_name))
        }
        // Updated on both branches, so a third press after a slow second one is timed from the
        // second press.
        lastBackPressTime = System.currentTimeMillis()
    }

    /**
     * 判断当前主题属于明色还是暗色主题，切换到另一种模式并重建页面
     */
    private fun judeStatusOfDayNight() {
        // The mask keeps only the night bits of uiMode, so other uiMode flags don't affect which
        // branch runs.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> delegate.setLocalNightMode(2)
            Configuration.UI_MODE_NIGHT_YES -> delegate.setLocalNightMode(1)
            Configuration.UI_MODE_NIGHT_UNDEFINED -> delegate.setLocalNightMode(0)
        }
        // Recreating rebuilds the activity so the newly set local night mode is applied.
        recreate()
    }
    internal lateinit var mTabManager: TabSwitcher

    private val tabNames = arrayOf("理财", "债权", "发现", "我的")
    private val tabFragments = arrayOf(FragmentFinance::class.java,
        CreditFragment::class.java,
        FindFragment::class.java,
        AccountFragment::class.java)
    private val tabIcons = intArrayOf(R.drawable.maintab_1_selector, R.drawable.maintab_2_selector, R.drawable.maintab_3_selector, R.drawable.maintab_4_selector)

    fun postUserInfo(finish: () -> Unit) {
        Http.post {
            url = "https://www.finance-service.example/YTWS/member.asmx/QueryUserInfo"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            onSuccess {
                val userResponse: ResponseBean<UserBean> =
                    Gson().fromJson<ResponseBean<UserBean>>(it.asString())
                if (userResponse.isSuccess) {
                    app.Current_user = userResponse.data
                    // Posting code A also reaches this activity's own subscriber, which then calls
                    // postAccount.
                    EventBusHelper.post(Event(C.EventCode.A, app.Current_user))
                } else {
                    toast(this@MainActivity, userResponse.message)
                }
            }
            onFail {
                this@MainActivity.toastVolleyError(it)
            }
            // finish runs after either onSuccess or onFail, so callers can use it to end a loading
            // state whatever the outcome.
            onFinish { finish() }
        }
    }

    fun postAccount() {
        Http.post {
            url = (
                "https://www.finance-service.example/YTWS/member.asmx/QueryUserMoney")
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            onSuccess {
                val accountReponse: ResponseBean<AccountBean> =
                    Gson().fromJson<ResponseBean<AccountBean>>(it.asString())

                if (accountReponse.isSuccess) {
                    app.account = accountReponse.data
                    EventBusHelper.post(Event(C.EventCode.B, app.account))
                } else {
                    // A non-success reply replaces the stored account with an empty AccountBean
                    // and posts no event, while a network failure leaves the previous account
                    // unchanged.
                    app.account = AccountBean()
                }
            }
            onFail {
                this@MainActivity.toastVolleyError(it)
            }
        }
    }
}
