/*
 * Drives InvestActivity against the server. It covers a purchase with one rate coupon and one cash
 * coupon, and the login and account prompts shown before investing. It also covers authorisation
 * through the bank page, the local amount checks with one server refusal, and the all button that
 * fills the amount from the balance.
 */
package com.dralatia.financing.invest

import android.view.View
import android.widget.EditText
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.*
import com.dralatia.financing.ui.activity.project.HuoqiActivity
import com.dralatia.financing.ui.dialog.InvestConfirmDialog
import org.junit.Assert.*
import org.junit.Test

/** Invest (InvestActivity, InvestConfirmDialog, InvestChecker): checks, amounts, coupons, confirm, result. */
class InvestTest : InvestBase() {
    @Test fun investWithCouponsPaysRefreshesBalanceAndOpensReward() {
        signIn()
        start<MainActivity>()
        val a = invest()
        assertEquals("1000元整数倍" to "20万元", (find(a, R.id.edit_count) as EditText).hint to a.t(R.id.txt_p_m_money))
        a.type(R.id.edit_count, "10000")
        assertTrue(idleUntil { find(a, R.id.coupons).visibility == View.VISIBLE })
        // Tapping the second rate coupon and then the first leaves only the first checked, so each
        // grid allows a single choice.
        rows(a.rv(R.id.gv_jiaxi), 2)[1].tap(R.id.scb)
        for (g in listOf(R.id.gv_jiaxi, R.id.gv_xianjin)) rows(a.rv(g))[0].tap(R.id.scb)
        assertEquals(listOf(true, false), rows(a.rv(R.id.gv_jiaxi)).map { (find(it, R.id.scb) as android.widget.Checkable).isChecked })
        a.tap(R.id.btn_buy)
        val confirm = dialog<InvestConfirmDialog>()
        // Invest2 charges money − cash, which is the 9950 shown here, and the balance check below
        // expects that to leave 40050.
        assertEquals("(实际支付：9950.0元)", confirm.t(R.id.unit))
        confirm.tap(R.id.submit)
        assertTrue(idleUntil { shown<com.dralatia.financing.ui.dialog.TipDialog>() && tip().startsWith("投资成功") })
        assertEquals(40050.0, st.user("13800000001")!!.money, 0.0)
        assertEquals(listOf(1, 1), st.coupons.filter { it.id in setOf("UC1001", "UC1003") }.map { it.state })
        assertTrue(idleUntil { app.Current_user.money == 40050.0 && app.account.money == 40050.0 })
        commit()
        assertEquals("WebActivity", started())
        // Confirming the success tip opens a web page and closes the invest screen.
        assertTrue(a.isFinishing)
    }

    @Test fun checksBeforeInvesting() {
        for ((user, msg) in listOf(null to "当前为未登录状态，现在去登录？", "13800000003" to "您还未开通富民银行存管账户，是否立即开户？",
                "13800000004" to "原富友托管账户已变更为富民银行存管账户，是否一键迁移？", "13800000005" to "您已开通富民银行存管账户，是否立即绑定银行卡？")) {
            if (user == null) app.setLoginState(false) else signIn(user)
            val h = start<HuoqiActivity>().get()
            idleUntil { h.isSuccess }
            h.tap(R.id.money_in)
            assertEquals(msg, tip())
            commit()
            assertEquals(if (user == null) "LoginActivity" else "AccountActivity", started())
        }
        // Only the app's copy of the user is changed here, and the prompt stays the bind-card one.
        app.Current_user.u_MoneymoremoreId = ""
        start<HuoqiActivity>().get().apply { idleUntil { isSuccess } }.tap(R.id.money_in)
        assertEquals("您已开通富民银行存管账户，是否立即绑定银行卡？", tip())
    }

    @Test fun unauthorisedUserAuthorisesAtTheBank() {
        signIn("13800000002")
        val a = invest()
        a.type(R.id.edit_count, "1000")
        a.tap(R.id.btn_buy)
        assertEquals("您还未对投资进行授权，是否授权？", tip())
        commit()
        var i: android.content.Intent? = null
        // nextStarted removes the intent it returns, so the intent is kept in i on the first hit.
        assertTrue(idleUntil { nextStarted()?.also { i = it } != null })
        submitBankPage(start<WebActivity>(i).get())
        assertEquals(1, st.user("13800000002")!!.fuminShouquan)
    }

    @Test fun amountRulesAndServerRefusal() {
        signIn()
        val a = invest()
        // Each case is refused on the device with a toast. Both empty and "." count as no amount.
        // The balance is raised before 250000 is tried, so that the balance check does not fire
        // first.
        for ((v, msg) in listOf("" to "金额不能为空", "." to "金额不能为空", "60000" to "金额不能大于余额。请先充值", "500" to "金额不能小于最低投资额", "250000" to "金额不能大于剩余可投值")) {
            if (v == "250000") app.Current_user.money = 300000.0
            a.type(R.id.edit_count, v)
            a.tap(R.id.btn_buy)
            assertEquals(msg, toast())
        }
        idleUntil { inFlight().isEmpty() } // the coupon lookups the typing started
        a.type(R.id.edit_count, "1500")
        // 1500 passes the device checks but not the server's: 1500 / 1000 = 1.5 is not a whole
        // number, so Invest2 refuses.
        assertEquals("投资金额须为1000元的整数倍", pay(a))
    }

    @Test fun allFillsBalanceCappedAndRoundedOrOffersRecharge() {
        signIn()
        val a = invest()
        // 2500.5 fills 2000.00, rounded down to the 1000 step; 300000 fills 200000.00, capped at
        // the per-person maximum.
        for ((money, fill) in listOf(50000.0 to "50000.00", 2500.5 to "2000.00", 300000.0 to "200000.00")) {
            app.Current_user.money = money
            a.tap(R.id.txt_all)
            assertEquals(fill, a.t(R.id.edit_count))
        }
        app.Current_user.money = 500.0
        a.tap(R.id.txt_all)
        assertEquals("您的余额小于最低投资额哦，是否去充值?", tip())
    }
}
