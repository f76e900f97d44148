/*
 * Shared helpers for the invest tests. signIn logs in and then loads the user and account from the
 * server into the app, which is where the app keeps them. The view helpers find children of an
 * activity, dialog or view by id. pay drives a purchase through the confirm dialog and returns
 * whatever message the app shows. rows lays out a RecyclerView so its item views can be read.
 */
package com.dralatia.financing.invest

import android.app.*
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.*
import com.dralatia.financing.AppTest
import com.dralatia.financing.R
import com.dralatia.financing.bean.*
import com.dralatia.financing.ui.activity.project.*
import com.dralatia.financing.ui.dialog.*
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.robolectric.shadows.*
import stubs.server.StubServer

/** Invest-area helpers: a user signed in as the app holds one, server state, views, dialogs, toasts, list rows. */
abstract class InvestBase : AppTest() {
    /**
     * This is the server state itself; tests read and change it directly.
     */
    val st get() = StubServer.state

    fun signIn(mobile: String = "13800000001") {
        login(mobile)
        val c = app.getSessionId()
        app.Current_user = Gson().fromJson<ResponseBean<UserBean>>(post("/YTWS/member.asmx/QueryUserInfo", "", c)).data
        app.account = Gson().fromJson<ResponseBean<AccountBean>>(post("/YTWS/member.asmx/QueryUserMoney", "", c)).data
    }

    /**
     * Any other receiver is cast to View and throws if it is not one.
     */
    fun find(o: Any, id: Int): View = when (o) { is Activity -> o.findViewById(id); is Dialog -> o.findViewById(id); else -> (o as View).findViewById(id) }
    fun Any.tap(id: Int) = find(this, id).performClick()
    fun Any.t(id: Int) = (find(this, id) as TextView).text.toString()
    fun Any.type(id: Int, s: String) = (find(this, id) as EditText).setText(s)
    fun Any.rv(id: Int) = find(this, id) as RecyclerView
    /**
     * Fails if no activity was started.
     */
    fun started(): String = nextStarted()!!.component!!.className.substringAfterLast('.')

    inline fun <reified T : Dialog> shown() = ShadowDialog.getShownDialogs().any { it is T && it.isShowing }
    /**
     * Throws when no dialog of type T is showing.
     */
    inline fun <reified T : Dialog> dialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last { it.isShowing }
    fun tip() = dialog<TipDialog>().t(R.id.content)
    fun commit() = dialog<TipDialog>().tap(R.id.commit)
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun pay(a: InvestActivity): String {
        // Toasts are reset first so an earlier toast is not read as this payment's result.
        ShadowToast.reset(); a.tap(R.id.btn_buy); dialog<InvestConfirmDialog>().tap(R.id.submit)
        assertTrue(idleUntil { toast() != null || shown<TipDialog>() })
        return if (shown<TipDialog>()) tip() else toast()!!
    }

    fun list(type: String): Pair<ProjectActivity, List<View>> {
        val a = start<ProjectActivity>(Intent(app, ProjectActivity::class.java).putExtra("type", type)).get()
        return a to rows(a.rv(R.id.recyclerView), 2)
    }

    fun invest(): InvestActivity {
        list("44").second[1].tap(R.id.item_buy)
        return start<InvestActivity>(nextStarted()).get()
    }

    fun rows(rv: RecyclerView, min: Int = 1): List<View> {
        assertTrue(idleUntil { rv.adapter!!.itemCount >= min })
        // Without a measure and layout, no view holders are bound. The 9000 px height decides how
        // many rows get laid out, and mapNotNull drops positions beyond it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 9000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }
}
