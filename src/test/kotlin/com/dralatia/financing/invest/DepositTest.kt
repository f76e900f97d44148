/*
 * Covers the fixed deposit plan and the demand holding, reading the server state through st.
 * Buying a plan is refused while one is already running. A missed month lets the dialog offer
 * either one month's sum or two. The demand screen buys, moves money out, and sends a logged-out
 * user to login.
 */
package com.dralatia.financing.invest

import android.widget.*
import com.dorronix.libaray.widget.niceSpinner.NiceSpinner
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.account.*
import com.dralatia.financing.ui.activity.project.*
import com.dralatia.financing.ui.dialog.DingCunDialog
import org.junit.Assert.*
import org.junit.Test

/** Fixed deposit (DingCunActivity, DingCunDialog) and demand deposit (HuoqiActivity). */
class DepositTest : InvestBase() {
    @Test fun fixedDepositTermAmountBuy() {
        signIn()
        val d = start<DingCunActivity>().get()
        assertTrue(idleUntil { d.t(R.id.txt_yigou) == "428人" })
        // Index 1 is chosen in both the term spinner and the amount spinner.
        for (id in listOf(R.id.ns_time, R.id.ns_money)) (find(d, id) as NiceSpinner).selectedIndex = 1
        d.tap(R.id.btn_buy)
        val a = start<InvestActivity>(nextStarted()).get()
        assertEquals("2000" to false, a.t(R.id.edit_count) to find(a, R.id.edit_count).isEnabled)
        // The signed-in user already holds a plan, so Invest2 refuses; clearing fixedDeposits lets
        // the same screen succeed.
        assertEquals("您已有进行中的定存计划", pay(a))
        st.fixedDeposits.clear()
        assertTrue(pay(a).startsWith("投资成功"))
        assertEquals(12 to 2000.0, st.plan("13800000001")!!.let { it.months to it.monthly })
    }

    @Test fun missedMonthDialogChoosesTheAmount() {
        signIn()
        // Dropping a deposit leaves a month missing, so the server sends money2 as monthly ×
        // missing: 1000 × 2 = 2000.
        val plan = st.plan("13800000001")!!.apply { deposits.removeAt(1) }
        val m = start<MyDingCunActivity>().get()
        assertTrue(idleUntil { m.t(R.id.current_rate) == "7.2%" })
        m.tap(R.id.btn_cun_ing)
        val dlg = dialog<DingCunDialog>()
        assertEquals("1000" to "2000", dlg.t(R.id.rb1) to dlg.t(R.id.rb2))
        assertEquals(app.resources.getColor(R.color.title_color), (find(dlg, R.id.rb1) as RadioButton).currentTextColor)
        dlg.tap(R.id.commit)
        // Commit with no choice made starts nothing.
        assertNull(nextStarted())
        m.tap(R.id.btn_cun_ing)
        dialog<DingCunDialog>().apply { (find(this, R.id.rb2) as RadioButton).isChecked = true; tap(R.id.commit) }
        assertTrue(pay(start<InvestActivity>(nextStarted()).get()).startsWith("存入成功"))
        // plan is the same object the server changes; MonthlyXC adds rint(2000 / 1000) = 2
        // deposits to the one left, giving 3.
        assertEquals(3, plan.deposits.size)
    }

    @Test fun demandFiguresBuyAndMoneyOut() {
        signIn()
        val h = start<HuoqiActivity>().get()
        assertTrue(idleUntil { h.isSuccess })
        assertTrue(texts(h).containsAll(listOf("5000000.00", "3260000.00", "35%", "完成度")))
        h.tap(R.id.money_in)
        val a = start<InvestActivity>(nextStarted()).get()
        assertEquals("活期提现限额50000元/天", a.t(R.id.warning))
        a.tap(R.id.txt_all)
        assertEquals("50000.00", a.t(R.id.edit_count))
        a.type(R.id.edit_count, "1000")
        assertTrue(pay(a).startsWith("投资成功"))
        h.tap(R.id.money_out)
        val r = start<RedemptionActivity>(nextStarted()).get()
        r.type(R.id.edit_money, "500")
        r.tap(R.id.btn_submit)
        assertTrue(idleUntil { r.isFinishing })
        // Worked: the balance goes 50000 − 1000 + 500 = 49500 and the holding goes 17000 + 1000 −
        // 500 = 17500.
        assertEquals(17500.0 to 49500.0, st.user("13800000001")!!.let { it.demandMoney to it.money })
        app.setLoginState(false)
        h.tap(R.id.money_out)
        assertEquals("LoginActivity", started())
    }
}
