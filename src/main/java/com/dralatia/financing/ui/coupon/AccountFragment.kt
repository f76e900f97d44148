/*
 * Shows the user's name and account balances on a pull-to-refresh account screen, and sends each
 * menu tap to its screen behind a login check. Money operations also need a custody-account check
 * first. onInit registers for event-bus messages and fills the views only if the user is already
 * logged in. Later updates arrive as events whose code selects initUser or initAccount. Logout
 * posts to the server and, on a successful reply, resets the views to logged-out text and clears
 * the login state. The host activity is cast to MainActivity and BaseActivity, so any other host
 * throws ClassCastException.
 */
package com.dralatia.financing.ui.coupon

import android.content.Intent
import com.ohmerhe.kolley.request.Http
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.BaseFragment
import com.dralatia.financing.bean.UserBean
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.account.AccountActivity
import com.dralatia.financing.ui.activity.account.CouponActivity
import com.dralatia.financing.ui.activity.account.InvestListActivity
import com.dralatia.financing.ui.activity.account.MoneyRecordActivity
import com.dralatia.financing.ui.activity.account.MyDingCunActivity
import com.dralatia.financing.ui.activity.account.MyHuoqiActivity
import com.dralatia.financing.ui.activity.account.RechargeActivity
import com.dralatia.financing.ui.activity.account.WithdrawActivity
import com.dralatia.financing.ui.activity.settings.QRCodeActivity
import com.dralatia.financing.ui.dialog.SettingsDialog
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.click
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import kotlinx.android.synthetic.main.fragment_account.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_account

    override fun onInit() {
        super.onInit()
        // Paired with the unregister in onDestroy; without it onEventReceived is never called.
        EventBusHelper.register(this)
        val refreshLayout = swipeRefreshLayout
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_light)
        refreshLayout.isRefreshing = false
        refreshLayout.setOnRefreshListener {
            // Only a logged-in user triggers a reload; the spinner is stopped inside the callback
            // handed to postUserInfo.
            if (app().isLogin()) {
                (activity as MainActivity).postUserInfo {
                    refreshLayout.isRefreshing = false
                }
            } else {
                // No request runs in this branch, so the spinner is stopped at once before
                // offering the login screen.
                refreshLayout.isRefreshing = false
                TipDialog(activity, "您还未登录，是否去登录？") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }.show()
            }
        }

        // When logged out, the views keep their layout defaults until an event or logout changes
        // them.
        if ((activity as BaseActivity).app.isLogin()) {
            initUser()
            initAccount()
        }

    }

    /**
     * Delivered on the main thread because both branches write to views; event codes other than A
     * and B are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: Event<UserBean>) {
        when (event.code) {
            C.EventCode.A.code -> initUser()
            C.EventCode.B.code -> initAccount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }


    fun initUser() {
        val user = (activity as BaseActivity).app.Current_user
        // Falls back to the stored mobile number when the name is null or empty.
        user_name.text = if (user.name.isNullOrEmpty()) app().getMobile() else user.name
        exit.text = "退出账户"
    }

    fun initAccount() {
        val account = (activity as BaseActivity).app.account
        // A null account leaves the four balances unchanged, but the spinner below is still
        // stopped.
        if (account != null) {
            user_yue.text = MoneyFormatter.format(account.money.toString())
            txt_zichan.text = MoneyFormatter.format(account.totalMoney.toString())
            txt_leijishouyi.text = MoneyFormatter.format(account.totalSY.toString())
            txt_tuijian.text = MoneyFormatter.format(account.u_RecommendMoney.toString())
        }
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onListener() {
        super.onListener()

        // One handler serves all twelve views and picks the branch by which view was clicked;
        // every branch first passes through checkAccount.
        click(qrcode,
                set,
                loginBtn,
                chongzhi,
                tixian,
                line_myhuoqi,
                line_mydingcun,
                line_myLibao,
                line_info,
                line_liebiao,
                line_zijinliushui,
                exit)
        {
            when (it) {
            qrcode -> checkAccount {
                startActivity(Intent(activity, QRCodeActivity::class.java))
            }
            set -> checkAccount {
                SettingsDialog(activity).show()
            }
            // The body is empty, so a tap only opens the login screen when logged out.
            loginBtn -> checkAccount {
            }
            // Recharge, withdraw and the demand-deposit list also pass checkAndDo; the other
            // screens need only a login.
            chongzhi -> checkAccount {
                checkAndDo {
                    startActivity(Intent(activity, RechargeActivity::class.java))
                }
            }
            tixian -> checkAccount {
                checkAndDo {
                    startActivity(Intent(activity, WithdrawActivity::class.java))
                }
            }
            line_myhuoqi -> checkAccount {
                checkAndDo {
                    startActivity(Intent(activity, MyHuoqiActivity::class.java))
                }
            }
            line_mydingcun -> checkAccount {
                startActivity(Intent(activity, MyDingCunActivity::class.java))
            }
            line_myLibao -> checkAccount {
                startActivity(Intent(activity, CouponActivity::class.java))
            }
            line_info -> checkAccount {
                startActivity(Intent(activity, AccountActivity::class.java))
            }
            line_liebiao -> checkAccount {
                startActivity(Intent(activity, InvestListActivity::class.java))
            }
            line_zijinliushui -> checkAccount {
                startActivity(Intent(activity, MoneyRecordActivity::class.java))
            }
            exit -> checkAccount {
                TipDialog(activity, "是否退出当前账户？") {
                    logout()
                }.show()
            }
        }
        }
    }

    fun logout() {
        Http.post {
            url = "https://www.host.example/YTWS/Login.asmx/Exit"
            headers {
                "platform" - "Android"
                "Cookie" - app().getSessionId()
            }
            onStart {
                (activity as BaseActivity).showLoading()
            }
            // response body as raw bytes
            onSuccess { bytes ->
                L.f(bytes.asString())
                // The message is toasted whether or not isSuccess is true, so failures also show
                // the server's text.
                val bean = Gson().fromJson<ResponseBean<String>>(bytes.asString())
                if (bean.isSuccess) {
                    // Resets every field that initUser and initAccount fill, so the screen matches
                    // a logged-out user.
                    user_name.text = "登录/注册"
                    user_yue.text = "0.00"
                    txt_zichan.text = "0.00"
                    txt_leijishouyi.text = "0.00"
                    txt_tuijian.text = "0.00"
                    app().setLoginState(false)
                    exit.text = "登录账户"
                    // Scrolls back to the top so the reset header is in view.
                    sv.smoothScrollTo(0, 0)
                }
                toast(activity, bean.message)
            }
            // request failed
            onFail { volleyError ->
                toast(activity, "on fail: " + volleyError.networkResponse?.toString())
            }
            // Hides the loading view shown in onStart, after either success or failure.
            onFinish {
                (activity as BaseActivity).dismissLoading()
            }
        }
    }


    fun checkAccount(todo: () -> Unit) {
        when (app().isLogin()) {
            false -> startActivity(Intent(activity, LoginActivity::class.java))
            else -> todo()
        }
    }

    fun checkAndDo(todo: () -> Unit) {

        fun showTip(message: String) {
            TipDialog(activity, message) {
                startActivity(Intent(activity, AccountActivity::class.java))
            }.show()
        }

        val user = app().Current_user
        when {
            (user.u_IsFuminAccount == 0 && !user.u_MoneymoremoreId.isNullOrEmpty()) -> {//未激活
                showTip("当前账户可一键迁移至富民银行存管账户，是否立即迁移？")
            }
            (!user.u_MoneymoremoreId.isNullOrEmpty() && user.u_IsFuminAccount == 1 && user.u_IsFuminCard == 0) -> {//未绑卡
                showTip("您已开通富民银行存管账户，是否立即绑定银行卡？")
            }
            (user.u_MoneymoremoreId.isNullOrEmpty()) -> {//未开户
                showTip("您已还未开通富民银行存管账户，是否立即开户？")
            }
            else -> {
                todo()
            }
        }
    }
}
