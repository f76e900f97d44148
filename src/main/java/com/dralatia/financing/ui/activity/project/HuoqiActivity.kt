/*
 * Shows the detail screen for one flexible-term product: it fetches the product detail from the
 * server when the screen starts, fills the views from it, and wires the buttons to investing,
 * redemption, login or an info page. The request callbacks write the shared state `isSuccess`,
 * `message` and `item`, and the click handlers read it. `item` is assigned only after a successful
 * response, so every handler that touches it first checks `isSuccess`. Until the response arrives,
 * taps only toast the current `message`.
 */
package com.dralatia.financing.ui.activity.project

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.widget.TextView
import com.android.volley.VolleyError
import com.ohmerhe.kolley.request.Http
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.HuoQiDetailBean
import com.dralatia.financing.ui.activity.InvestChecker
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.account.RedemptionActivity
import com.dralatia.financing.ui.widget.NumberProgressBar
import com.dralatia.financing.ui.widget.ProgressView
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.log.L

class HuoqiActivity: BaseActivity() {
    override val contentId: Int
        get() = R.layout.activity_huoqi

    override fun onInit() {
        super.onInit()
        // The request is asynchronous, so the views are filled later by `setdata` inside the
        // success callback, not here.
        requestdata()
    }

    override fun onListener() {
        super.onListener()
        findViewById<AppCompatButton>(R.id.btn_back)  onClick {
            finish()
        }
        findViewById<TextView>(R.id.money_in) onClick
                {
                    // This guard keeps the lateinit `item` from being read before a successful
                    // response. Otherwise the toast shows either the initial loading text, the
                    // server's message or the failure text.
                    if (isSuccess){
                        // The invest screen opens only when `InvestChecker.canInvest` returns true
                        // for this activity.
                        if (InvestChecker.canInvest(this)){
                            // The product id, totals and rate come from the fetched `item`, while
                            // the remaining extras are fixed strings for this product.
                            val intent = Intent(this, InvestActivity::class.java)
                            intent.putExtra("p_title", "活期宝")
                            intent.putExtra("pid", item.productId)
                            intent.putExtra("p_money", item.totalCount)
                            intent.putExtra("p_s_money", item.restCount)
                            intent.putExtra("p_m_money", "-1")
                            intent.putExtra("p_last_money", "1")
                            intent.putExtra("ptime", "0")
                            intent.putExtra("plv", item.yearReturnRate)
                            intent.putExtra("ptype", "800353")
                            intent.putExtra("url", "http://www.finance-app.example/coupon/word/huoqi.html")
                            this.startActivity(intent)
                        }
                    }else{
                        toast(this, message)
                    }
                }
        findViewById<AppCompatButton>(R.id.money_out) onClick
                {
                    if (isSuccess){
                        val intent = Intent(this, RedemptionActivity::class.java)
                        // A user who is not logged in gets the same intent retargeted to
                        // `LoginActivity`, so redemption is never opened for them.
                        if (!app.isLogin()) {
                            intent.setClass(this, LoginActivity::class.java)
                        }
                        this.startActivity(intent)
                    }else{
                        toast(this, message)
                    }
                }
        findViewById<TextView>(R.id.more) onClick
                {
                    val intent = Intent(this, WebActivity::class.java)
                    intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "http://www.finance-app.example/coupon/word/huoqi.html")
                    this.startActivity(intent)
                }
    }

    lateinit var pid: String
    private lateinit var item: HuoQiDetailBean
    /**
     * These two fields are written by the request callbacks and read by the click handlers.
     */
    var isSuccess = false
    var message = "正在获取数据"
    /**
     * Must only run after `item` has been assigned; it is called from the success callback right
     * after that assignment.
     */
    private fun setdata(){

        findViewById<AppCompatButton>(R.id.money_out).isClickable = true
        findViewById<TextView>(R.id.money_in).isClickable = true
        val shouyishuView =findViewById<ProgressView>(R.id.shouyi_number)
        shouyishuView.setProgress(item.yearReturnRate + "", true)
        findViewById<TextView>(R.id.benqijine).setText(MoneyFormatter.format(item.totalCount))
        findViewById<TextView>(R.id.shengyujine).setText(MoneyFormatter.format(item.restCount))
        val total = item.totalCount.toDouble()
        var restShare = item.restCount.toDouble() / total
        // Percentage of the total amount already taken
        val takenPercent = Math.rint(100-(restShare * 100)).toInt()
        // With no next open time, the label shows the taken percentage. Otherwise it shows the
        // first 10 characters of the time, which needs that string to be at least 10 long.
        findViewById<TextView>(R.id.xiaqishijian).text = if (item.nextInvestTime.equals("")) takenPercent.toString()+"%"  else item.nextInvestTime.substring(0,10)
        findViewById<TextView>(R.id.xiaqi_introduce).text = if (item.nextInvestTime.equals("")) "完成度"  else "下期开放时间"
        findViewById<NumberProgressBar>(R.id.numberbar).setProgress(takenPercent)
        findViewById<NumberProgressBar>(R.id.numberbar).setText_visiable(true)
    }
    private fun requestdata(){
        // `onStart` shows the loading indicator and `onFinish` hides it, on both the success and
        // the failure path.
        Http.get {
            url = "https://www.finance-app.example/YTWS/Project.asmx/PInfo38"
            params {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            onStart {
                showLoading()
            }
            onSuccess { bytes: ByteArray->
                val responseBean =   Gson().fromJson<ResponseBean<HuoQiDetailBean>>(bytes.asString())
                L.e(responseBean.toString())
                // The shared state is updated before branching, so later taps reflect this
                // response even when it reports failure.
                isSuccess = responseBean.isSuccess()
                message = responseBean.message
                if (responseBean.isSuccess()){
                    item =  responseBean.data
                    setdata()
                }else{
                    toast(this@HuoqiActivity, responseBean.message)
                }
            }
            onFail {error: VolleyError ->
                isSuccess = false
                message = "获取数据失败"
                toastVolleyError(this@HuoqiActivity,error)
            }
            onFinish {
                dismissLoading()
            }
        }
    }
}
