/*
 * Checks moving the demand holding into a project. It covers the transferable total, choosing one
 * project, the dialog with a rate coupon, and the server state afterwards. It also checks the
 * local rules for the amount and the single choice.
 */
package com.dralatia.financing.invest

import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.project.TransferActivity
import com.dralatia.financing.ui.dialog.TransferDialog
import org.junit.Assert.*
import org.junit.Test

/** Debt transfer of the demand holding (TransferActivity, TransferAdapter, TransferDialog). */
class TransferTest : InvestBase() {
    private fun open(): Pair<TransferActivity, List<View>> {
        signIn()
        val a = start<TransferActivity>().get()
        return a to rows(a.rv(R.id.recyclerView), 3)
    }

    /**
     * Returns the latest toast, which may be null when the tap passed the checks.
     */
    private fun TransferActivity.submit(money: String): String? { type(R.id.edit_money, money); tap(R.id.btn_submit); return toast() }

    @Test fun transferWithCouponMovesHoldingIntoProject() {
        val (a, rows) = open()
        start<com.dralatia.financing.ui.activity.MainActivity>()
        assertEquals("可转存金额：17000.0", a.t(R.id.total))
        rows[1].tap(R.id.checkbox)
        a.submit("5000")
        assertTrue(idleUntil { shown<TransferDialog>() })
        val d = dialog<TransferDialog>()
        assertEquals("定期理财12个月" to "年化收益:10.00%", d.t(R.id.title) to d.t(R.id.subTitle))
        rows(d.rv(R.id.gv_jiaxi))[0].tap(R.id.scb)
        d.tap(R.id.submit)
        // No cash coupon is used, so DemandTransfer takes the full 5000: 17000 − 5000 = 12000.
        assertTrue(idleUntil { a.isFinishing && app.account.canbeTransfer == 12000.0 })
        assertEquals(12000.0, st.user("13800000001")!!.demandMoney, 0.0)
        assertEquals(1, st.coupons.first { it.id == "UC1001" }.state)
        // The newest demand row is the transfer, titled with the project it went into.
        assertEquals("转存" to "定期理财12个月", st.demandRows.last().let { it.type to it.title })
    }

    @Test fun transferRulesAndSingleChoice() {
        val (a, rows) = open()
        assertEquals("请选择要转存的项目", a.submit("1000"))
        rows[0].tap(R.id.checkbox)
        rows[2].tap(R.id.checkbox)
        // Checking row 2 unchecks row 0.
        assertEquals(listOf(false, false, true), a.mAdapter.data.map { it.isChecked })
        assertEquals("金额不能为空", a.submit(""))
        // 18000 is above the 17000 that can be transferred.
        assertEquals("金额不能大于可转存金额", a.submit("18000"))
        assertEquals("金额应为1000的倍数", a.submit("2500"))
        // The invest button fills in the whole 17000.
        a.tap(R.id.invest)
        assertEquals("17000", a.t(R.id.edit_money))
    }
}
