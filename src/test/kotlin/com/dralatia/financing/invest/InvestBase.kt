package com.dralatia.financing.invest

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dralatia.financing.AppTest
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.project.InvestActivity
import com.dralatia.financing.ui.activity.project.ProjectActivity
import com.dralatia.financing.bean.AccountBean
import com.dralatia.financing.bean.UserBean
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Invest-area helpers: a user signed in as the app holds one, server state, dialogs, toasts and list rows. */
abstract class InvestBase : AppTest() {
    val st get() = StubServer.state

    fun signIn(mobile: String = "13800000001") {
        login(mobile)
        val c = app.getSessionId()
        app.Current_user = Gson().fromJson<ResponseBean<UserBean>>(post("/YTWS/member.asmx/QueryUserInfo", "", c)).data
        app.account = Gson().fromJson<ResponseBean<AccountBean>>(post("/YTWS/member.asmx/QueryUserMoney", "", c)).data
    }

    inline fun <reified T : Dialog> dialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last { it.isShowing }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun list(type: String): Pair<ProjectActivity, List<View>> {
        val a = start<ProjectActivity>(Intent(app, ProjectActivity::class.java).putExtra("type", type)).get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { rv.adapter!!.itemCount > 1 })
        return a to rows(rv)
    }

    /** The invest screen as the list's buy button opens it for row [row] of list [type]. */
    fun invest(type: String = "44", row: Int = 1): InvestActivity {
        list(type).second[row].findViewById<View>(R.id.item_buy).performClick()
        return start<InvestActivity>(nextStarted()).get()
    }

    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 9000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }
}
