package com.dralatia.financing.invest

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.project.HuoqiActivity
import com.dralatia.financing.ui.dialog.InvestConfirmDialog
import com.dralatia.financing.ui.dialog.TipDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

/** Invest (InvestActivity, InvestConfirmDialog, InvestChecker): checks, amounts, coupons, confirm, result. */
class InvestTest : InvestBase() {
    private fun tip() = dialog<TipDialog>().findViewById<TextView>(R.id.content).text.toString()
    private fun commit() = dialog<TipDialog>().findViewById<View>(R.id.commit).performClick()
    private fun InvestActivity.amount(s: String) = findViewById<EditText>(R.id.edit_count).setText(s)
    private fun InvestActivity.buy(s: String): String? { amount(s); tap(this, R.id.btn_buy); return toast() }

    @Test fun investWithCouponsPaysRefreshesBalanceAndOpensReward() {
        signIn()
        start<MainActivity>()
        val a = invest()
        assertEquals("1000元整数倍", a.findViewById<EditText>(R.id.edit_count).hint)
        assertEquals("20万元", a.findViewById<TextView>(R.id.txt_p_m_money).text)
        a.amount("10000")
        assertTrue(idleUntil { a.findViewById<View>(R.id.coupons).visibility == View.VISIBLE })
        for (g in listOf(R.id.gv_jiaxi, R.id.gv_xianjin)) rows(a.findViewById<RecyclerView>(g))[0].findViewById<View>(R.id.scb).performClick()
        tap(a, R.id.btn_buy)
        val confirm = dialog<InvestConfirmDialog>()
        assertEquals("(实际支付：9950.0元)", confirm.findViewById<TextView>(R.id.unit).text)
        confirm.findViewById<View>(R.id.submit).performClick()
        assertTrue(idleUntil { tip().startsWith("投资成功") })
        assertEquals(40050.0, st.user("13800000001")!!.money, 0.0)
        assertEquals(listOf(1, 1), st.coupons.filter { it.id in setOf("UC1001", "UC1003") }.map { it.state })
        assertTrue(idleUntil { app.account.money == 40050.0 })
        commit()
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test fun checksBeforeInvesting() {
        val expect = listOf(null to "当前为未登录状态，现在去登录？", "13800000003" to "您还未开通富民银行存管账户，是否立即开户？",
            "13800000004" to "原富友托管账户已变更为富民银行存管账户，是否一键迁移？", "13800000005" to "您已开通富民银行存管账户，是否立即绑定银行卡？")
        for ((user, msg) in expect) {
            if (user == null) app.setLoginState(false) else signIn(user)
            val h = start<HuoqiActivity>().get()
            idleUntil { h.isSuccess }
            tap(h, R.id.money_in)
            assertEquals(msg, tip())
            commit()
            assertEquals(if (user == null) "LoginActivity" else "AccountActivity", nextStarted()!!.component!!.className.substringAfterLast('.'))
        }
    }

    @Test fun unauthorisedUserAuthorisesAtTheBank() {
        signIn("13800000002")
        val a = invest()
        a.buy("1000")
        assertEquals("您还未对投资进行授权，是否授权？", tip())
        commit()
        val web = Robolectric.buildActivity(WebActivity::class.java, nextStarted().also { assertNotNull(it) }).setup().get()
        submitBankPage(web)
        assertEquals(1, st.user("13800000002")!!.fuminShouquan)
    }

    @Test fun amountRulesAndServerRefusal() {
        signIn()
        val a = invest()
        assertEquals("金额不能为空", a.buy(""))
        assertEquals("金额不能大于余额。请先充值", a.buy("60000"))
        assertEquals("金额不能小于最低投资额", a.buy("500"))
        app.Current_user.money = 300000.0
        assertEquals("金额不能大于剩余可投值", a.buy("250000"))
        a.buy("1500")
        dialog<InvestConfirmDialog>().findViewById<View>(R.id.submit).performClick()
        assertTrue(idleUntil { toast() == "投资金额须为1000元的整数倍" })
    }

    @Test fun allFillsBalanceCappedAndRoundedOrOffersRecharge() {
        signIn()
        val a = invest()
        val edit = a.findViewById<EditText>(R.id.edit_count)
        for ((money, fill) in listOf(50000.0 to "50000.00", 2500.5 to "2000.00", 300000.0 to "200000.00")) {
            app.Current_user.money = money
            tap(a, R.id.txt_all)
            assertEquals(fill, edit.text.toString())
        }
        app.Current_user.money = 500.0
        tap(a, R.id.txt_all)
        assertEquals("您的余额小于最低投资额哦，是否去充值?", tip())
    }
}
