/*
 * Shows the investment records for one state in a pull-to-refresh list. onInit reads the state
 * argument, builds the adapter over an empty list, shows the spinner and calls postInvestList. A
 * successful response replaces dataList and the adapter's data. The request's finish callback
 * stops the spinner. onListener uses the adapter, so it must run after onInit. Its item clicks
 * toggle a record's visibility flag, found by position in dataList.
 */
package com.dralatia.financing.ui.coupon

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.android.volley.VolleyError
import com.ohmerhe.kolley.request.Http
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseFragment
import com.dralatia.financing.bean.InvestRecordBean
import com.dralatia.financing.ui.adapter.InvestRecordAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.log.L
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_invest_record.*

class InvestRecordFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_invest_record

    // Created in onInit; reading it before then throws, since it is lateinit.
    lateinit var adapter: InvestRecordAdapter

    // Replaced by the "state" argument in onInit, then sent as the request's "state" parameter;
    // the value "2" turns off item toggling.
    private var state = "0"

    // Must stay the same list the adapter shows, because the click handler looks up records in it
    // by adapter position.
    var dataList: List<InvestRecordBean> = emptyList()

    @SuppressLint("ResourceType")
    override fun onInit() {
        super.onInit()
        state = arguments.getString("state")
        // Starts empty; the rows appear once setNewData runs after a successful response.
        adapter = InvestRecordAdapter(mask, R.layout.item_invest_record, dataList)
        adapter.openLoadAnimation(2)
        recyclerView.also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter

            val dividerBuilder = HorizontalDividerItemDecoration.Builder(activity)
            dividerBuilder.color(it.resources.getColor(R.color.transparent))
            dividerBuilder.sizeResId(R.dimen.dp_05)
            dividerBuilder.marginResId(R.dimen.dp_00, R.dimen.dp_00)
            it.addItemDecoration(dividerBuilder.build())
        }
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_orange_dark,
            android.R.color.holo_red_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_blue_light
        )
        // Shows the spinner for the first load; onFinish hides it again.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            postInvestList()
        }
        postInvestList()

    }

    fun postInvestList() {
        Http.post {
            url = "https://www.lending-platform.example/WS/member.asmx/MyList2"
            // request headers
            headers {
                "platform" - "Android"
                "Cookie" - app().getSessionId()
            }
            // request parameters
            params {
                "state" - state
            }
            // response body
            onSuccess { bytes: ByteArray ->
                L.f(bytes.asString())
                // The body is parsed as a ResponseBean that wraps the list of records.
                val result = Gson().fromJson<ResponseBean<List<InvestRecordBean>>>(bytes.asString())
                // A failure flag or null data keeps the current list and shows the server's
                // message instead.
                if (result.isSuccess && result.data != null) {
                    // Assigned before setNewData, so click positions index the list now on screen.
                    dataList = result.data!!
                    adapter.setNewData(dataList)
                    list_null.visibility = View.GONE
                } else {
                    toast(activity, result.message)
                }
            }
            // request error
            onFail { volleyError: VolleyError ->
                toast(activity, "on fail: ${volleyError.networkResponse}")
            }
            // request finished
            onFinish {
                // Stops the spinner, whether it was started in onInit or by a pull.
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }


    override fun onListener() {
        super.onListener()
        swipeRefreshLayout
            .setOnRefreshListener {
                postInvestList()
            }

        adapter.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(anyView: View, i: Int) {
                // In state "2" clicks do nothing; in any other state, a click flips the clicked
                // record's flag.
                if (state != "2") {
                    dataList[i].setVisable(!dataList[i].isVisable())
                    // Redraws every row so the flipped flag shows.
                    adapter.notifyDataSetChanged()
                }
            }
        })

    }
}
