/*
 * Drives the account tab and the depository flows. Each test enters as a StubServer user through
 * mainAs and follows taps into the activities those entries start. The choice of user sets the
 * account state: 13800000003, 13800000004 and 13800000005 each stop at a different depository
 * step. Bank pages are submitted through bank and closed through closeBank's tip check, and
 * balances are checked on both StubServer's user and the app's account.
 */
package com.dralatia.financing.account

import android.view.View
import android.widget.EditText
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.account.*
import org.junit.Assert.*
import org.junit.Test

/** Account tab; depository account (open, migrate, bind card), recharge, withdraw, each through its bank page. */
class AccountTest : AccountBase() {
    /**
     * The class name of the next started intent. It fails if nothing was started.
     */
    private fun started() = nextStarted()!!.component!!.className

    @Test
    fun tabRefreshOpenLogout() {
        mainAs(); tab()
        assertEquals(listOf("张三", "50000.00"), listOf(main.text(R.id.user_name), main.text(R.id.user_yue)))
        // The balance is changed on the server, so the 123.00 shown after refresh can only come
        // from a new request.
        users[0].money = 123.0
        pullToRefresh(main)
        assertTrue(idleUntil { main.text(R.id.user_yue) == "123.00" })
        click(main, R.id.chongzhi)
        assertEquals(RechargeActivity::class.java.name, started())
        // Logging out passes through a confirm dialog. Afterwards the labels return to their
        // logged-out texts and the balance shows 0.00.
        click(main, R.id.exit); confirm()
        assertTrue(idleUntil { !app.isLogin() })
        assertEquals(listOf("登录/注册", "0.00", "登录账户"), listOf(R.id.user_name, R.id.user_yue, R.id.exit).map { main.text(it) })
    }

    @Test
    fun entriesCheckLoginAndDepository() {
        mainAs(null); tab()
        click(main, R.id.tixian)
        assertEquals(LoginActivity::class.java.name, started())
        // Even a refresh while logged out leads through a dialog to LoginActivity.
        pullToRefresh(main); confirm()
        assertEquals(LoginActivity::class.java.name, started())
        // The tip names the step each user still lacks, and confirming it opens AccountActivity.
        for ((m, step) in listOf("13800000003" to "开户", "13800000004" to "迁移", "13800000005" to "绑定银行卡")) {
            mainAs(m); tab()
            click(main, R.id.chongzhi)
            assertTrue(tip().contains(step)); confirm()
            assertEquals(AccountActivity::class.java.name, started())
        }
    }

    @Test
    fun openAccountThenBindCard() {
        mainAs("13800000003")
        val a = fromTab(R.id.line_info, AccountActivity::class.java)
        assertEquals("立即开户", a.text(R.id.commit))
        a.findViewById<EditText>(R.id.name).setText("王五")
        type(a, "500101199909091234", R.id.idCard, R.id.commit)
        val web = bank()
        val form = String(web.intent.getByteArrayExtra(com.dralatia.financing.ui.activity.WebActivity.INTENT_EXTRA_KEY_POSTDATA)!!)
        // The posted form must not appear in any WebActivity log line.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("WebActivity").none { it.msg.contains(form) })
        // The button already reads as bind card while the bank page's tip is still open.
        assertTrue(idleUntil { a.text(R.id.commit) == "一键绑卡" })
        closeBank(web, "开户成功")
        click(a, R.id.commit)
        closeBank(bank(), "绑卡成功")
        assertTrue(idleUntil { a.findViewById<View>(R.id.commit).visibility == View.GONE && a.shown(R.id.ll_bank) })
    }

    @Test
    fun migrateAccount() {
        mainAs("13800000004")
        val a = start<AccountActivity>().get()
        assertEquals("一键迁移", a.text(R.id.commit))
        click(a, R.id.commit)
        closeBank(bank(), "账户迁移成功")
        assertTrue(idleUntil { a.text(R.id.commit) == "一键绑卡" })
    }

    @Test
    fun badCardIdAndReusedOrder() {
        mainAs("13800000003")
        val a = start<AccountActivity>().get()
        a.findViewById<EditText>(R.id.name).setText("王五")
        type(a, "12345", R.id.idCard, R.id.commit)
        assertTrue(idleUntil { toast() == "请输入正确的身份证号" })
        type(a, "500101199909091234", R.id.idCard, R.id.commit)
        val web = bank()
        // Confirming the first result and then submitting the same bank page again resends its
        // order. The server answers that with the already-processed tip.
        confirm()
        submitBankPage(web)
        closeBank(web, "订单已处理")
    }

    @Test
    fun recharge() {
        mainAs()
        val r = fromTab(R.id.chongzhi, RechargeActivity::class.java)
        type(r, "100")
        val web = bank()
        // Recharging 100 raises 50000 to 50100 in both app.Current_user and app.account, and
        // finishes the screen before the tip is closed.
        assertTrue(idleUntil { r.isFinishing && app.Current_user.money == 50100.0 && app.account.money == 50100.0 })
        closeBank(web, "充值成功")
    }

    @Test
    fun withdrawWithFee() {
        mainAs()
        val w = fromTab(R.id.tixian, WithdrawActivity::class.java)
        w.findViewById<EditText>(R.id.edit_money).setText("1000")
        // The fee is 0.05% of 1000, which is 0.50. It is shown but not taken, so the real amount
        // stays 1000.0.
        assertEquals(listOf("手续费:¥0.50（0.05%，暂不收取）", "¥1000.0"), listOf(w.text(R.id.fee), w.text(R.id.trueMoney)))
        click(w, R.id.btn_submit)
        closeBank(bank(), "提现申请成功")
        assertTrue(idleUntil { w.isFinishing && app.account.money == 49000.0 })
    }

    @Test
    fun amountRules() {
        mainAs()
        val w = start<WithdrawActivity>().get()
        // An empty entry and a lone dot both count as no amount. 2 does not exceed the 2.00
        // minimum, and 50001 is over the 50000 balance.
        for ((m, msg) in listOf("" to "请输入充值金额", "." to "请输入充值金额", "2" to "提现金额必须大于¥2.00", "50001" to "提现金额大于余额")) {
            type(w, m); assertEquals(msg, toast())
        }
        type(start<RechargeActivity>().get(), ".")
        assertEquals("", toast())
        type(start<RechargeActivity>().get(), "2")
        assertNotNull(dialog())
        // For this user, withdrawing is refused without a request. Recharging is refused after
        // one, and no screen is started.
        mainAs("13800000005")
        type(start<WithdrawActivity>().get(), "10")
        assertEquals("余额小于最低提现额度，不能提现", toast())
        type(start<RechargeActivity>().get(), "10")
        assertTrue(idleUntil { toast() == "请先开通存管账户并绑定银行卡" })
        assertNull(nextStarted())
    }
}
