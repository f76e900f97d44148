/*
 * Exercises credit and debt products as a signed-in user. It covers the credit tab's list and
 * detail, the computed income, and investing through InvestActivity until the server's remaining
 * amount drops. It also checks the car and house debt details and the amount they pass on, buy
 * buttons that do nothing while a detail has not loaded, and the repay plan popup of an
 * investment.
 */
package com.dralatia.financing.invest

import android.widget.*
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.account.InvestListActivity
import com.dralatia.financing.ui.activity.project.*
import com.dralatia.financing.ui.dialog.RepayListPopup
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Credit tab (CreditFragment), credit and debt details, the repay plan popup. */
class CreditTest : InvestBase() {
    @Test fun creditTabDetailComputesAndInvests() {
        signIn()
        val main = start<MainActivity>().get()
        (find(main, android.R.id.tabhost) as TabHost).currentTab = 1
        val rows = rows(main.supportFragmentManager.findFragmentByTag("1")!!.view!!.rv(R.id.recyclerView), 3)
        assertEquals(listOf("信用债权1806", "天", "剩余可投20000.00元", "履约中"),
            listOf(rows[1].t(R.id.item_qi), rows[1].t(R.id.item_qixian_type), rows[1].t(R.id.item_shengyu), rows[2].t(R.id.item_buy)))
        rows[1].performClick()
        val d = start<CreditDetailActivity>(nextStarted()).get()
        assertTrue(idleUntil { texts(d).containsAll(listOf("90天", "姓名：王**", "手机号码：135*****678", "50000.00元")) })
        d.type(R.id.edit_content, "10000")
        assertEquals("295.89", d.t(R.id.txt_shouyi))
        d.tap(R.id.btn_buy)
        val a = start<InvestActivity>(nextStarted()).get()
        assertEquals("90天" to "10000", a.t(R.id.txt_ptime) to a.t(R.id.edit_count))
        pay(a)
        // The row showed 20000.00 left; Invest2 subtracts the invested amount from surplus, so
        // 20000 − 10000 leaves 10000.
        assertTrue(idleUntil { st.project("1049")!!.surplus == 10000.0 })
    }

    @Test fun debtDetailShowsCarOrHouseAndPassesAmount() {
        signIn()
        // In these lists row 0 is the header image, so projects start at row 1.
        val rows = list("39_40_49").second
        rows[1].performClick()
        val car = start<ZhaiQuanDetailActivity>(nextStarted()).get()
        assertTrue(idleUntil { texts(car).containsAll(listOf("大众 帕萨特", "35000公里", "渝A1***5", "3个月", "立即抢购")) })
        car.type(R.id.edit_content, "10000")
        assertEquals("262.50", car.t(R.id.txt_shouyi))
        car.tap(R.id.btn_buy)
        // The typed amount travels to the next screen in the user_acount extra.
        assertEquals("10000", nextStarted()!!.getStringExtra("user_acount"))
        rows[2].performClick()
        val house = start<ZhaiQuanDetailActivity>(nextStarted()).get()
        assertTrue(idleUntil { texts(house).containsAll(listOf("1200000元", "住宅", "98平方米")) })
        assertFalse(find(house, R.id.lay_cardetail).isShown)
        rows[4].performClick()
        val closed = start<CreditDetailActivity>(nextStarted()).get()
        assertTrue(idleUntil { texts(closed).contains("履约中") })
        assertFalse(find(closed, R.id.btn_buy).isEnabled)
    }

    @Test fun buyBeforeADetailLoadsStaysPut() {
        signIn()
        val rows = list("39_40_49").second
        // Both intents are collected while the server still answers; the detail screens are only
        // built after it stops.
        val details = listOf(1, 4).map { rows[it].performClick(); nextStarted() }
        stubs.server.StubServer.stop()
        for (a in listOf(start<ZhaiQuanDetailActivity>(details[0]).get(), start<CreditDetailActivity>(details[1]).get(), start<DingCunActivity>().get())) {
            a.tap(R.id.btn_buy)
            // With no detail data loaded, a tap on buy must start nothing.
            assertNull(nextStarted())
        }
    }

    @Test fun repayPlanPopupListsInterestAndPrincipal() {
        signIn()
        val a = start<InvestListActivity>().get()
        rows(a.fragments[1].view!!.rv(R.id.recyclerView))[0].tap(R.id.repay)
        // Seven rows match the server's RateList for a monthly-interest project of six months: six
        // interest rows followed by the principal.
        val r = rows((shadowOf(app).latestPopupWindow as RepayListPopup).contentView.rv(R.id.recyclerView), 7)
        assertEquals(listOf("返还利息", "160", "返还本金", "20000"), listOf(r[0].t(R.id.type), r[0].t(R.id.money), r[6].t(R.id.type), r[6].t(R.id.money)))
        assertTrue(r[0].t(R.id.repayDate2).matches(Regex("\\d{4}-\\d\\d-\\d\\d")))
        // The first interest row is marked paid and the principal row unpaid.
        assertEquals(listOf(R.mipmap.ic_check_true, R.mipmap.ic_check_false),
            listOf(r[0], r[6]).map { shadowOf((find(it, R.id.repayState) as ImageView).drawable).createdFromResId })
    }
}
