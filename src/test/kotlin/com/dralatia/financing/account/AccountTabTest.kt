package com.dralatia.financing.account

import android.support.v4.widget.SwipeRefreshLayout
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.account.AccountActivity
import com.dralatia.financing.ui.activity.account.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Account tab: user and balances, refresh, the entries' login and depository checks, log out. */
class AccountTabTest : AccountBase() {
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun showsUserRefreshesOpensEntryAndLogsOut() {
        mainAs()
        accountTab()
        assertEquals("张三", text(R.id.user_name))
        assertEquals("50000.00", text(R.id.user_yue))
        stubs.server.StubServer.state.users[0].money = 123.0
        pullToRefresh(main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
        idleUntil { text(R.id.user_yue) == "123.00" }
        assertEquals("123.00", text(R.id.user_yue))
        click(main, R.id.chongzhi)
        assertEquals(RechargeActivity::class.java.name, nextStarted()!!.component!!.className)
        click(main, R.id.exit)
        confirm()
        idleUntil { text(R.id.user_name) == "登录/注册" }
        assertEquals(listOf("登录/注册", "0.00", "登录账户"), listOf(text(R.id.user_name), text(R.id.user_yue), text(R.id.exit)))
        assertFalse(app.isLogin())
    }

    @Test
    fun loggedOutEntriesLeadToLogin() {
        mainAs(null)
        accountTab()
        click(main, R.id.tixian)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        pullToRefresh(main.findViewById(R.id.swipeRefreshLayout))
        confirm()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun moneyEntriesAskForTheMissingDepositoryStep() {
        for ((mobile, tip) in listOf("13800000003" to "开户", "13800000004" to "迁移", "13800000005" to "绑定银行卡")) {
            mainAs(mobile)
            accountTab()
            click(main, R.id.chongzhi)
            val msg = dialog()!!.findViewById<TextView>(R.id.content).text.toString()
            assert(tip in msg) { msg }
            confirm()
            assertEquals(AccountActivity::class.java.name, nextStarted()!!.component!!.className)
        }
    }
}
