/*
 * Shows a side popup, 85% of the screen wide and full height, that lists coupons fetched from a
 * server using the type, state and id given to the constructor. The init block inflates the
 * layout, links the RecyclerView to CouponAdapter, shows the refresh spinner and starts the first
 * request; pull-to-refresh repeats the same request. postDataList posts the three filters with the
 * session cookie and parses the JSON reply into CouponListBean rows. The rows go to the adapter on
 * success, the server message is toasted otherwise, and the spinner stops when the request
 * finishes.
 */
package com.dralatia.financing.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.CouponListBean
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.utils.log.L
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.find
import com.ohmerhe.kolley.request.Http
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * mContext must be a BaseActivity, because postDataList casts it to read the session id; any other
 * Context makes that cast throw on the first request.
 */
class CouponListWin(val mContext: Context, val mCP_Type: String, val mUC_State:String,val mCP_ID:String)
    : PopupWindow(mContext) {
    private val rootView: View
    /**
     * Starts empty so the adapter can be built before any reply; it is replaced only by a
     * successful reply whose data is not null.
     */
    private var dataList: List<CouponListBean> = emptyList()
    private val adapter: CouponAdapter
    private val swipeRefreshLayout: SwipeRefreshLayout
    private val recyclerView:RecyclerView
    init{
        rootView = LayoutInflater.from(mContext).inflate(R.layout.win_coupon_list, null)
        contentView = rootView
        isFocusable = true
        isOutsideTouchable= true

        width = (mContext.resources.displayMetrics.widthPixels*0.85).toInt()
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.RightMenuAnim
        // A transparent background drawable is set so the popup has a background, which
        // PopupWindow uses for outside-touch and back-key dismissal.
        setBackgroundDrawable(ColorDrawable(0))

        swipeRefreshLayout = rootView.find(R.id.swipeRefreshLayout)
        recyclerView = rootView.find(R.id.recyclerView)

        adapter = CouponAdapter(R.layout.item_coupon, dataList)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        //添加分割线
        val divider = HorizontalDividerItemDecoration.Builder(mContext).apply {
            color(recyclerView.resources.getColor(R.color.transparent))
            sizeResId(R.dimen.dp_01)
            marginResId(R.dimen.dp_00, R.dimen.dp_00)
        }.build()

        recyclerView.addItemDecoration(divider)

        //设置颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light)
        // The spinner is turned on before the first postDataList call so the initial load shows
        // progress; only onFinish turns it off.
        swipeRefreshLayout.isRefreshing = true

        swipeRefreshLayout.setOnRefreshListener {
            postDataList()
        }

        postDataList()
    }
    private fun postDataList() {
        Http.post {
            url = "https://www.finance-app.example/YTWS/member.asmx/MyCouponList3"

            headers{
                "platform" - "Android"
                "Cookie" - (mContext as BaseActivity).app.getSessionId()
            }

            params{
                "CP_Type" - mCP_Type
                "UC_State" - mUC_State
                "CP_ID" - mCP_ID
            }

            onSuccess { bytes: ByteArray ->
                L.log(bytes.asString())
                // If the reply succeeds but data is null, the list already on screen stays as it
                // is.
                val response = Gson().fromJson<ResponseBean<List<CouponListBean>>>(bytes.asString())
                if (response.isSuccess) {
                    if (response.data != null) {
                        dataList=response.data
                        adapter.setNewData(dataList)
                    }

                } else {
                    toast(mContext, response.message)
                }

            }
            onFinish { swipeRefreshLayout.isRefreshing = false }
        }
    }

    /**
     * 礼券Adapter
     */
    inner class CouponAdapter(layoutResId: Int, data: List<CouponListBean>) : BaseQuickAdapter<CouponListBean>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: CouponListBean) {
            // A CP_Type of "0" shows the jiaxi card; every other value shows the xianjin card.
            if(item.CP_Type=="0"){
                helper.setVisible(R.id.jiaxi,true)
                helper.setVisible(R.id.xianjin,false)
                helper.setText(R.id.a_invest_jiaxi,item.CP_Rate.toString())

                // Takes the characters at indexes 2 to 4 of CP_Rule, so "ab123xyz" gives " ≥ 123";
                // a rule shorter than five characters throws.
                helper.setText(R.id.a_invest_deadline," ≥ "+item.CP_Rule.substring(2, 5));

                // Shows the first ten characters of UC_ExpDate and throws if it is shorter than
                // that.
                helper.setText(R.id.a_use_date,"使用期限："+item.UC_ExpDate.substring(0, 10))
                // The badge follows the popup's mUC_State, not the item: "2" shows used1 with
                // icon_outdate, "0" hides it, and any other value shows it with the layout's own
                // image.
                if(mUC_State=="2"){
                    helper.setVisible(R.id.used1,true)
                    helper.setImageResource(R.id.used1,R.mipmap.icon_outdate)
                }else if(mUC_State=="0"){
                    helper.setVisible(R.id.used1,false)
                }else{
                    helper.setVisible(R.id.used1,true)
                }


            }else{
                helper.setVisible(R.id.jiaxi,false)
                helper.setVisible(R.id.xianjin,true)

                helper.setText(R.id.b_invest_xianjin,item.CP_Money.toString())
                // Amounts of 10000 or more are divided by 10000 and labelled 万元, so 30000 appears
                // as 3 in those units.
                if (item.CP_InvestMoney >= 10000) {
                    helper.setText(R.id.b_invest_money, "≥" + item.CP_InvestMoney / 10000 + "万元")
                } else {
                    helper.setText(R.id.b_invest_money, "≥" + item.CP_InvestMoney + "元")
                }

                // Keeps the text after the first "元" and before the first "以上", so "A元B以上" gives
                // "≥B"; a rule with no "元" makes index 1 throw.
                helper.setText(R.id.b_invest_deadline,"≥"+item.CP_Rule.split("元")[1].split("以上")[0])
                helper.setText(R.id.b_use_date,"使用期限："+item.UC_ExpDate.substring(0, 10))
                // Same state rule as the jiaxi card, applied to used2.
                if(mUC_State=="2"){
                    helper.setVisible(R.id.used2,true)
                    helper.setImageResource(R.id.used2,R.mipmap.icon_outdate)
                }else if(mUC_State=="0"){
                    helper.setVisible(R.id.used2,false)
                }else{
                    helper.setVisible(R.id.used2,true)
                }
            }

        }

        }
}
