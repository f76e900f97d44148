/*
 * Shows the user's coupon groups in a list loaded by a POST request that sends the current coupon
 * type and the state passed in the fragment's arguments. Reloads happen on first setup, on
 * pull-to-refresh, and when a matching event bus message sets a new type. The fields mType,
 * UC_State and mDataList are shared between the request, the click handler and the popup.
 * onListener must run before any reload, because it reads the state argument and creates the
 * adapter that the success callback uses.
 */
package com.dralatia.financing.ui.coupon

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.android.volley.VolleyError
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseFragment
import com.dralatia.financing.bean.CouponGroupBean
import com.dralatia.financing.ui.activity.account.CouponActivity
import com.dralatia.financing.ui.dialog.CouponListWin
import com.dralatia.loan.bean.response.ResponseBean
import com.flyco.tablayout.SlidingTabLayout
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import com.ohmerhe.kolley.request.Http
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CouponFragment : BaseFragment() {
    /**
     * Replaced as a whole on each successful load; the click handler looks up rows here by adapter
     * position, so it must match what the adapter shows.
     */
    var mDataList = listOf<CouponGroupBean>()
    lateinit var mAdapter: CouponGroupAdapter
    /**
     * Sent as CP_Type and passed to the popup; the adapter only receives a copy of this value when
     * it is created.
     */
    var mType = 0
    override val layoutId: Int
        get() = R.layout.fragment_coupon

    /**
     * Starts as "0" and is overwritten in onListener by the "state" argument.
     */
    var UC_State = "0"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: Event<Int?>) {
        L.e(event.data.toString())
        // Only events whose code equals C.EventCode.E trigger a reload; null data falls back to
        // type 0.
        if (event.code == C.EventCode.E.code) {
            mType = event.data ?: 0
            postDataList()
        }
    }

    override fun onInit() {
        super.onInit()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener { postDataList() }
    }

    override fun onListener() {
        super.onListener()
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this)


        // Throws if the fragment was created without arguments.
        UC_State = arguments!!.getString("state")


        mAdapter = CouponGroupAdapter(mType, R.layout.item_coupon_group, mDataList)
        mAdapter.openLoadAnimation(1)
        // i is the clicked position, which picks the CP_ID from mDataList for the popup.
        mAdapter.setOnRecyclerViewItemClickListener { view, i ->
            val window = CouponListWin(
                activity,
                mType.toString(),
                UC_State,
                mDataList[i].CP_ID
            )
            // The cast requires the host to be CouponActivity; the popup hangs below its tab
            // strip, offset 2 pixels down.
            window.showAsDropDown(
                (activity as CouponActivity).findViewById<SlidingTabLayout>(
                    R.id.slidingTab
                ), 0, 2, Gravity.RIGHT
            )
            window.update()
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .color(recyclerView.resources.getColor(R.color.view_line))
                .sizeResId(R.dimen.dp_005)
                .marginResId(R.dimen.dp_00, R.dimen.dp_00)
                .build()
        )
        val refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout.setColorSchemeResources(
            android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_blue_light
        )
        // The spinner shows until onFinish clears it after the first request.
        refreshLayout.isRefreshing = true

        // Replaces the listener set in onInit with the same action.
        refreshLayout.setOnRefreshListener { postDataList() }
        postDataList()
    }

    fun postDataList() {
        // url, key/value pairs, then success, failure and finish callbacks
        Http.post {
            url = "https://api.example/YTWS/member.asmx/MyCouponList2"
            headers {
                "platform" - "Android"
                "Cookie" - app().getSessionId()
            }
            params {
                "CP_Type" - mType.toString()
                "UC_State" - UC_State
            }
            onSuccess { bytes: ByteArray ->
                L.f(bytes.asString())
                val bean = Gson().fromJson<ResponseBean<List<CouponGroupBean>>>(bytes.asString())
                if (bean.isSuccess) {
                    // A successful reply with null data leaves the old list and the empty-list
                    // view unchanged.
                    if (bean.data != null) {
                        mDataList = bean.data!!
                        mAdapter.setNewData(mDataList)
                        // Hidden whenever data is non-null, even if the list is empty.
                        view?.findViewById<View>(R.id.list_null)?.visibility = View.GONE
                    }
                } else {
                    activity?.let { toast(it, bean.message) }
                }
            }
            onFail { volleyError: VolleyError ->
                activity?.let { toast(it, "on fail: ${volleyError.networkResponse}") }
            }
            onFinish {
                // Runs after success or failure; the safe call skips this if the view is already
                // gone.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

            }
        }
    }


    class CouponGroupAdapter(var type: Int, layoutResId: Int, data: List<CouponGroupBean>) : BaseQuickAdapter<CouponGroupBean>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: CouponGroupBean) {
            helper.setText(R.id.name, item.CP_Name)

            // For example, a count of 3 is shown as "3张".
            helper.setText(R.id.count, item.count.toString() + "张")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

}
