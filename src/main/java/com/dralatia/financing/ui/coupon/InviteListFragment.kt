/*
 * Holds the shared load-and-show logic for the invite list pages; a subclass supplies the service
 * method name, an adapter and a parser for the reply. onInit attaches the adapter to the layout's
 * recyclerView, starts the refresh spinner and runs the first postDataList. Each pull runs it
 * again, and onFinish stops the spinner on success and failure alike.
 */
package com.dralatia.financing.ui.coupon

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.android.volley.VolleyError
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.toast
import com.ohmerhe.kolley.request.Http
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseFragment

/**
 * A page of InvateActivity: one list from the server (the method [path] of the member service), pulled to refresh.
 */
abstract class InviteListFragment<T> : BaseFragment() {
    abstract val path: String
    abstract val mAdapter: BaseQuickAdapter<T>
    /**
     * parse receives the raw reply decoded as UTF-8 and must return the typed bean; the base class
     * reads only isSuccess, data and message from it.
     */
    abstract fun parse(json: String): ResponseBean<List<T>>

    override fun onInit() {
        super.onInit()
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        val refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout.setColorSchemeResources(
            android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_blue_light
        )
        // The spinner shows before the first load; the finish callback clears it.
        refreshLayout.isRefreshing = true
        refreshLayout.setOnRefreshListener { postDataList() }
        postDataList()
    }

    fun postDataList() {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/$path"
            headers {
                "platform" - "Android"
                "Cookie" - app().getSessionId()
            }
            onSuccess { bytes: ByteArray ->
                val bean = parse(bytes.asString())
                if (bean.isSuccess) {
                    if (bean.data != null) {
                        // A successful reply replaces all rows; null data leaves the list as it
                        // was.
                        mAdapter.setNewData(bean.data)
                        // view and activity are reached through safe calls, so a reply that comes
                        // back after the fragment's view is gone skips the update.
                        view?.findViewById<View>(R.id.list_null)?.visibility = if (bean.data.isEmpty()) View.VISIBLE else View.GONE
                    }
                } else {
                    activity?.let { toast(it, bean.message) }
                }
            }
            onFail { volleyError: VolleyError ->
                activity?.let { toast(it, "on fail: ${volleyError.networkResponse}") }
            }
            onFinish {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        }
    }
}
