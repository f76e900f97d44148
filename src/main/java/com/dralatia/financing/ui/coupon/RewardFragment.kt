package com.dralatia.financing.ui.coupon

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.android.volley.VolleyError
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseFragment
import com.dralatia.financing.bean.RewardBean
import com.dralatia.financing.ui.adapter.RewardAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.toast
import com.ohmerhe.kolley.request.Http

/**
 * 我的推荐奖励 (a page of InvateActivity)
 */
class RewardFragment : BaseFragment() {
    var mDataList: MutableList<RewardBean> = ArrayList()
    lateinit var mAdapter: RewardAdapter
    override val layoutId: Int
        get() = R.layout.fragment_reward

    override fun onInit() {
        super.onInit()
        mAdapter = RewardAdapter(R.layout.item_reward, mDataList)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        val ref = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        ref.setColorSchemeResources(
            android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_blue_light
        )
        // The spinner shows before the first load; the finish callback clears it.
        ref.isRefreshing = true
        ref.setOnRefreshListener { postDataList() }
        postDataList()
    }

    fun postDataList() {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/MyRewardList"
            headers {
                "platform" - "Android"
                "Cookie" - app().getSessionId()
            }
            onSuccess { bytes: ByteArray ->
                val bean = Gson().fromJson<ResponseBean<List<RewardBean>>>(bytes.asString())
                if (bean.isSuccess) {
                    if (bean.data != null) {
                        mDataList = bean.data.toMutableList()
                        mAdapter.setNewData(mDataList)
                        view?.findViewById<View>(R.id.list_null)?.visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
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
