/*
 * Loads the member's money movements from MoneyRecord and shows them in a pull-to-refresh list.
 * onInit wires the adapter to mDataList and then triggers the first load. Each refresh posts the
 * same request, and onFinish clears the spinner whether the request succeeded or failed. Only a
 * successful reply that carries data changes the empty-list view.
 */
package com.dralatia.financing.ui.activity.account

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.MoneyRecordBean
import com.dralatia.financing.ui.adapter.MoneyRecordAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.ohmerhe.kolley.request.Http
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_money_record.*

/**
 * 资金流水
 */
class MoneyRecordActivity : BaseActivity() {
    lateinit var mAdapter: MoneyRecordAdapter
    var mDataList: MutableList<MoneyRecordBean> = ArrayList()
    override val contentId: Int
        get() = R.layout.activity_money_record

    override fun onInit() {
        super.onInit()
        mAdapter = MoneyRecordAdapter(R.layout.item_money_record, mDataList)
        mAdapter.openLoadAnimation(2)
        recyclerView.layoutManager = LinearLayoutManager(this@MoneyRecordActivity)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(recyclerView.resources.getColor(R.color.view_line))
                .sizeResId(R.dimen.dp_01)
                .marginResId(R.dimen.dp_00, R.dimen.dp_00)
                .build())
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light)
        // Show the refresh indicator while the first list load runs
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener { postDataList() }
        postDataList()
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
    }

    // Each call replaces the whole list rather than appending to it, so repeated refreshes never
    // duplicate rows.
    fun postDataList() {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/MoneyRecord"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<List<MoneyRecordBean>>>(bytes.asString())
                if (bean.isSuccess) {
                    // A successful reply whose data is null leaves the current rows and the empty
                    // view as they were.
                    if (bean.data != null) {
                        // mDataList is rebound to a fresh mutable copy before setNewData, so the
                        // field holds the rows just shown.
                        mDataList = bean.data.toMutableList()
                        mAdapter.setNewData(mDataList)
                        // Example: a reply with an empty data array clears the rows and shows
                        // list_null; any non-empty reply hides it.
                        list_null.visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
                    }
                } else {
                    // When the server refuses the request, its message is shown and the old rows
                    // stay.
                    toast(this@MoneyRecordActivity, bean.message)
                }
            }
            onFail { error ->
                toastVolleyError(this@MoneyRecordActivity, error)
            }
            onFinish {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
