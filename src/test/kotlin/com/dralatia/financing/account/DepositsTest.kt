/*
 * Checks the demand and fixed deposit screens against StubServer's data: lists, totals, and the
 * actions that change them. Each action is followed by an idleUntil on the new texts, because the
 * screen updates only when the reply arrives. Contracts are read by loading the WebActivity page's
 * URL with its cookie.
 */
package com.dralatia.financing.account

import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.account.*
import com.dralatia.financing.ui.activity.project.InvestActivity
import org.junit.Assert.*
import org.junit.Test

/** My demand deposits (list, cancel, redeem, contract) and fixed deposits (list, detail, contract, take out, renew). */
class DepositsTest : AccountBase() {
    @Test
    fun huoqiListCancelRedeemContract() {
        mainAs()
        val h = fromTab(R.id.line_myhuoqi, MyHuoqiActivity::class.java)
        assertTrue(idleUntil { h.textsOf(R.id.item_state) == listOf("转存中", "已完成", "已完成") })
        assertEquals("17000.00", h.text(R.id.myhuoqi_number))
        h.views(R.id.btn_cancel).single().performClick()
        // Cancelling the pending 2000 puts it back: 17000 + 2000 = 19000, and the first row's
        // state changes.
        assertTrue(idleUntil { h.textsOf(R.id.item_state).first() == "已撤销" && h.text(R.id.myhuoqi_number) == "19000.00" })
        assertEquals("撤销成功，2000元已退回活期", toast())
        click(h, R.id.huoqi_shuhui)
        val r = next(RedemptionActivity::class.java)
        type(r, "1000")
        // Redeeming 1000 takes 19000 down to 18000 and adds a transfer-out row on top, after
        // RedemptionActivity has finished.
        assertTrue(idleUntil { h.text(R.id.myhuoqi_number) == "18000.00" && h.textsOf(R.id.item_operate).first() == "转出" })
        assertTrue(r.isFinishing)
        click(h, R.id.more)
        assertTrue(load(next(WebActivity::class.java)).contains("活期宝 投资合同"))
    }

    @Test
    fun redemptionRules() {
        mainAs()
        val r = start<RedemptionActivity>().get()
        // 17000.01 is one cent over the 17000 that can be redeemed.
        for ((m, msg) in listOf("" to "请输入赎回金额", "0" to "请输入正确的赎回金额", "17000.01" to "赎回金额大于可赎回金额")) {
            type(r, m); assertEquals(msg, toast())
        }
        // With every session cleared, the list request is refused and the empty view shows.
        expire()
        val h = start<MyHuoqiActivity>().get()
        assertTrue(refused() && h.shown(R.id.list_null))
    }

    @Test
    fun dingCunListDetailContractTakeOut() {
        mainAs("13800000002")
        val d = fromTab(R.id.line_mydingcun, MyDingCunActivity::class.java)
        // This user has six deposit rows and a renew area. The reward line shows while the deposit
        // area stays hidden.
        assertTrue(idleUntil { d.textsOf(R.id.huoqi_type) == List(6) { "存入" } && d.shown(R.id.lay_xuqi) })
        assertEquals(listOf("12000.00", "7.2%", "0.50%"), listOf(R.id.mydingqi_number, R.id.current_rate, R.id.sum_earned).map { d.text(it) })
        assertTrue(d.shown(R.id.xu_jiangli) && !d.shown(R.id.lay_cun))
        click(d, R.id.more)
        assertTrue(load(next(WebActivity::class.java)).contains("示例定存 投资合同"))
        click(d, R.id.shuhui); confirm()
        assertTrue(idleUntil { d.shown(R.id.btn_buy) && !d.shown(R.id.lay_xuqi) })
        // Taking out returns more than the 12000 principal, so the 8000 balance ends above 20000.
        assertTrue(users[1].money > 8000 + 12000)
    }

    @Test
    fun dingCunRenew() {
        mainAs("13800000002")
        val d = start<MyDingCunActivity>().get()
        assertTrue(idleUntil { d.shown(R.id.lay_xuqi) })
        click(d, R.id.btn_xu); confirm()
        assertTrue(idleUntil { d.shown(R.id.lay_cun) && d.textsOf(R.id.huoqi_type) == listOf("续存") })
    }

    @Test
    fun dingCunDepositAndNoPlan() {
        mainAs()
        val d = start<MyDingCunActivity>().get()
        assertTrue(idleUntil { d.shown(R.id.lay_cun) && d.textsOf(R.id.huoqi_type).size == 2 })
        click(d, R.id.btn_cun_ing)
        val i = nextStarted()!!
        assertEquals(InvestActivity::class.java.name, i.component!!.className)
        // The extras carry the plan id, amount and rate for InvestActivity.
        assertEquals(listOf("800577", "1000", "7.2"), listOf("pid", "p_money", "plv").map { i.getStringExtra(it) })
        mainAs("13800000003")
        val none = start<MyDingCunActivity>().get()
        // A user with no fixed deposits gets a toast, a buy button and a disabled renew button.
        assertTrue(idleUntil { toast() == "暂无定存记录" && none.shown(R.id.btn_buy) })
        assertFalse(none.findViewById<android.view.View>(R.id.btn_xu).isEnabled)
    }
}
