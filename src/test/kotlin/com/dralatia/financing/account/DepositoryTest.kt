package com.dralatia.financing.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.account.AccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Depository account (open, migrate, bind card) through its bank pages, and the bank page results. */
class DepositoryTest : AccountBase() {
    private fun AccountActivity.commit() = findViewById<TextView>(R.id.commit)

    private fun finishBank(web: WebActivity, msg: String) {
        assertEquals(msg, dialog()!!.findViewById<TextView>(R.id.content).text.toString())
        confirm()
        assertTrue(web.isFinishing)
    }

    @Test
    fun opensAccountThenBindsCard() {
        mainAs("13800000003")
        val a = start<AccountActivity>().get()
        assertEquals("立即开户", a.commit().text.toString())
        a.findViewById<EditText>(R.id.name).setText("王五")
        a.findViewById<EditText>(R.id.idCard).setText("500101199909091234")
        a.commit().performClick()
        val web = bank()
        assertEquals(WebActivity::class.java, web.javaClass)
        idleUntil { a.commit().text == "一键绑卡" }
        assertEquals("FM13800000003", app.Current_user.u_MoneymoremoreId)
        finishBank(web, "开户成功")
        a.commit().performClick()
        finishBank(bank(), "绑卡成功")
        idleUntil { a.commit().visibility == View.GONE }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_bank).visibility)
    }

    @Test
    fun migratesOldAccount() {
        mainAs("13800000004")
        val a = start<AccountActivity>().get()
        assertEquals("一键迁移", a.commit().text.toString())
        a.commit().performClick()
        finishBank(bank(), "账户迁移成功")
        idleUntil { a.commit().text == "一键绑卡" }
        assertEquals(1, app.Current_user.u_IsFuminAccount)
    }

    @Test
    fun refusalsAndFailedBankPages() {
        mainAs("13800000003")
        System.err.println("T1 "+System.currentTimeMillis())
        val a = start<AccountActivity>().get()
        System.err.println("T2 "+System.currentTimeMillis())
        a.findViewById<EditText>(R.id.name).setText("王五")
        System.err.println("T3 "+System.currentTimeMillis())
        a.findViewById<EditText>(R.id.idCard).setText("12345")
        System.err.println("T4 "+System.currentTimeMillis())
        a.commit().performClick()
        System.err.println("T5 "+System.currentTimeMillis())
        idleUntil { toast() != null }
        System.err.println("T6 "+System.currentTimeMillis())
        assertEquals("请输入正确的身份证号", toast())
        System.err.println("T7 "+System.currentTimeMillis())
        a.findViewById<EditText>(R.id.idCard).setText("500101199909091234")
        System.err.println("T8 "+System.currentTimeMillis())
        a.commit().performClick()
        System.err.println("T9 "+System.currentTimeMillis())
        val web = bank()
        System.err.println("T10 "+System.currentTimeMillis())
        confirm()
        System.err.println("T11 "+System.currentTimeMillis())
        submitBankPage(web)
        System.err.println("T12 "+System.currentTimeMillis())
        finishBank(web, "订单已处理")
        System.err.println("T13 "+System.currentTimeMillis())
        settle()
        System.err.println("T14 "+System.currentTimeMillis())
        assertEquals(null, shadowOf(a).nextStartedActivity)
        System.err.println("T15 "+System.currentTimeMillis())
    }
}
