/*
 * Shows a side popup that lists repayment records for one item, over a mask view. The list is
 * fetched by id with an HTTP POST. Construction inflates the layout and sizes the window. It
 * attaches an adapter backed by an empty list and then starts the request at once. A successful
 * response swaps the adapter's data. Closing the popup in any way fades the mask out and hides it.
 */
package com.dralatia.financing.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.RepayBean
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.utils.log.L
import com.ohmerhe.kolley.request.Http
import com.dorronix.libaray.ext.toast

/**
 * mContext must be a BaseActivity because the request casts it to one, and mMask must carry
 * FrameLayout.LayoutParams because the window height is read from them.
 */
class RepayListPopup(mContext: Context, mMask: View, val upId: String, mTitle: String) : PopupWindow(mContext) {
    var mask: View = mMask
    val popupContext: Context = mContext
    private val popupView: View = LayoutInflater.from(popupContext).inflate(R.layout.win_repay_list, null)
    private var dataList: List<RepayBean> = emptyList()
    private val recyclerView: RecyclerView
    private var adapter: RepayAdapter

    init {
        contentView = popupView
        isFocusable = true
        isOutsideTouchable = true
        // The width is 70% of the screen width, truncated; for example, 1080 px gives 756 px.
        width = (popupContext.getResources().getDisplayMetrics().widthPixels * 0.7).toInt()
        // The height matches the mask's layout height, so the popup lines up with the mask it
        // covers.
        height = (mask.layoutParams as FrameLayout.LayoutParams).height
        animationStyle = R.style.RightMenuAnim
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
        // This runs on every dismissal, whether it comes from an outside touch, the back key or a
        // call to dismiss().
        setOnDismissListener { dismissWithFade() }
        popupView.findViewById<TextView>(R.id.title).text = mTitle
        recyclerView = popupView.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter starts with the empty dataList and is refilled only by a successful
        // response.
        adapter = RepayAdapter(popupContext, R.layout.item_repay_list, dataList)
        recyclerView.adapter = adapter
        // The request starts during construction, so the data may arrive before or after the popup
        // is shown.
        requestRepayList()
    }

    // Fades the mask out and hides it once the animation ends
    fun dismissWithFade() {
        // The mask's opacity goes from 0.7 to 0 over 300 ms.
        var animation = AlphaAnimation(0.7f, 0.0f)
        animation.setDuration(300)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {

            }

            override fun onAnimationRepeat(anim: Animation) {

            }

            // Hiding the mask happens only once the fade has finished, so the fade stays visible.
            override fun onAnimationEnd(anim: Animation) {
                mask.visibility = View.GONE
                mask.clearAnimation()
            }
        })
        mask.startAnimation(animation)
    }

    private fun requestRepayList() {
        Http.post {
            url = "https://www.lender.example/YTWS/member.asmx/GetRateList"
            // The session id of the hosting activity's app object is sent as the Cookie header.
            headers {
                "platform" - "Android"
                "Cookie" - (popupContext as BaseActivity).app.getSessionId()
            }
            params {
                "id" - upId
            }
            onSuccess { bytes ->
                L.log(bytes.asString())
                val result = Gson().fromJson<ResponseBean<List<RepayBean>>>(bytes.asString())
                if (result.isSuccess) {
                    // When success comes with null data, the previously shown list is left in
                    // place.
                    if (result.data != null) {
                        dataList = result.data!!
                        adapter.setNewData(dataList)
                    }
                } else {
                    // On failure the server's message is shown as a toast, and the list is
                    // unchanged.
                    toast(popupContext, result.message)
                }
            }
        }
    }


    class RepayAdapter(context: Context, layoutResId: Int, data: List<RepayBean>) : BaseQuickAdapter<RepayBean>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: RepayBean) {
            // Only an r_Pay value of exactly 1 shows the checked icon; every other value shows the
            // unchecked one.
            if (item.r_Pay == 1) {
                helper.setImageResource(R.id.repayState, R.mipmap.ic_check_true)
            } else {
                helper.setImageResource(R.id.repayState, R.mipmap.ic_check_false)
            }
            helper.setTextColor(R.id.type, Color.parseColor("#a4a4a4"))
            helper.setTextColor(R.id.money, Color.parseColor("#a4a4a4"))
            helper.setTextColor(R.id.repayDate2, Color.parseColor("#a4a4a4"))
            helper.setText(R.id.money, "" + item.r_AllMoney)
            // An r_Type of 0 is labelled as interest returned, and any other value as principal
            // returned.
            helper.setText(R.id.type, if (item.r_Type == 0) "返还利息" else "返还本金")
            if (!TextUtils.isEmpty(item.r_Time)) {
                // Show only the date part before the 'T' separator
                var dateArr: List<String> = item.r_Time.split("T".toRegex()).dropLastWhile { it.isEmpty() }
                // If r_Time contains no 'T', the whole string is shown.
                helper.setText(R.id.repayDate2, dateArr[0])
            } else {
                // A null or empty r_Time shows the text meaning "awaiting repayment".
                helper.setText(R.id.repayDate2, "等待还款")
            }
        }
    }
}
