/*
 * Shows the user's DingCun holdings and lets them renew, redeem, buy or add to them. initData
 * fires two independent POSTs: one fills the RecyclerView with DingCunBean items, the other fills
 * the summary fields and the shared state (money1, money2, pLastMoney, rate, state) that the click
 * handlers read later. After the summary response, checkstate switches panels and buttons by the
 * numeric state. Renewal and redemption go through a TipDialog confirmation, then re-run initData
 * on success. Adding to the deposit opens InvestActivity with the amount held in pLastMoney.
 */
package com.dralatia.financing.ui.activity.account

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.DingCunBean
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.project.DingCunActivity
import com.dralatia.financing.ui.activity.project.InvestActivity
import com.dralatia.financing.ui.adapter.MyDingCunAdapter
import com.dralatia.financing.ui.dialog.DingCunDialog
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.log.L
import com.ohmerhe.kolley.request.Http
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_mine_dingcun.*
import org.json.JSONObject

class MyDingCunActivity : BaseActivity() {
    override val contentId: Int
        get() = R.layout.activity_mine_dingcun
    /**
     * Created in onInit before initData runs, because the list response calls setNewData on it.
     */
    private lateinit var mAdapter: MyDingCunAdapter
    /**
     * Replaced as a whole by each successful list response; goInvest reads only element 0.
     */
    private var mDingCunList: List<DingCunBean> = emptyList()
    /**
     * Both come from the summary response. A non-empty money2 greater than zero makes the deposit
     * button open a DingCunDialog instead of going straight to invest.
     */
    private var money1: String = ""
    private var money2: String = ""
    /**
     * Hold the raw renewal-window timestamps; only their first 10 characters are shown.
     */
    private var nextTime1: String = ""
    private var nextTime2: String = ""

    //实际需要存入的金额
    private var pLastMoney = ""
    private var timeRange: String = ""
    private var rate: String = ""

    /**
     * Stays -1 until a summary response succeeds, so a failed first load makes checkstate show the
     * buy button.
     */
    private var state = -1

    override fun onInit() {
        super.onInit()
        mAdapter = MyDingCunAdapter(R.layout.item_my_dingcun, mDingCunList)
        mAdapter.openLoadAnimation(2)
        lv_mydingqi.layoutManager = LinearLayoutManager(this)
        lv_mydingqi.adapter = mAdapter
        lv_mydingqi.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(lv_mydingqi.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_00).marginResId(R.dimen.dp_00, R.dimen.dp_00).build())
        // Runs after the adapter is attached so the response callbacks have a list to update.
        initData()
    }


    override fun onListener() {
        super.onListener()
        btn_back.onClick { finish() }
        more.onClick {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "http://www.finance.example/Member/Invest/UserProjectInfo5/")
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_TITLE, "定存合同")
            startActivity(intent)
        }

        btn_buy.onClick {
            startActivity(Intent(this@MyDingCunActivity, DingCunActivity::class.java))

        }

        btn_xu.onClick {
            TipDialog(this@MyDingCunActivity, "确定续存吗？") { postXuQi() }.show()
        }

        shuhui.onClick {
            TipDialog(this@MyDingCunActivity, "确定赎回吗？") { postShuHui() }.show()
        }
        btn_cun_ing.onClick {
            // The empty check runs first, so an empty money2 never reaches isGreater.
            if ("" != money2 && MoneyFormatter.isGreater(money2, "0")) {
                DingCunDialog(this@MyDingCunActivity, money1, money2) { money ->
                    pLastMoney = money
                    goInvest()
                }.show()
            } else {
                goInvest()
            }

        }
    }

    private fun goInvest() {
        // Guards the mDingCunList[0] access below; an empty list only shows a toast.
        if (mDingCunList.isNotEmpty()) {
            val intent = Intent(this@MyDingCunActivity, InvestActivity::class.java)
            intent.putExtra("p_title", "示例定存")
            intent.putExtra("pid", "800577")
            // The same pLastMoney value is sent under all four money keys.
            intent.putExtra("p_money", pLastMoney)
            intent.putExtra("p_s_money", pLastMoney)
            intent.putExtra("p_m_money", pLastMoney)
            intent.putExtra("p_last_money", pLastMoney)
            // Day count from today to the first item's m_ReturnTime.
            intent.putExtra("ptime", MoneyFormatter.daysBetween(MoneyFormatter.today(), mDingCunList[0].m_ReturnTime))
            intent.putExtra("plv", rate)
            intent.putExtra("ptype", "800577")
            intent.putExtra("url", "http://www.finance.example/coupon/word/dingcun.html")
            startActivity(intent)
        } else {
            toast(this@MyDingCunActivity, "没有进行中的定存项目")
        }
    }

    /**
     * On success both requests are reloaded through initData. On failure the deposit button is
     * disabled. The server message is shown in both cases.
     */
    fun postXuQi() = Http.post {
        url = "https://www.finance.example/YTWS/Member.asmx/MonthlyXQ"
        // platform and session cookie sent with the request
        headers { "platform" - "Android"; "Cookie" - app.getSessionId() }
        onStart { showLoading() }
        onFinish { dismissLoading() }
        onFail { toastVolleyError(this@MyDingCunActivity, it) }
        onSuccess {
            L.f("MY_MONTHLY_LIST:  " + it.asString())
            // Only isSuccess and message are read; the parsed data is ignored here.
            val bean = Gson().fromJson<ResponseBean<List<DingCunBean>>>(it.asString())
            if (bean.isSuccess) {
                initData()
            } else {
                btn_cun_ing.isEnabled = false
            }
            toast(this@MyDingCunActivity, bean.message)
        }

    }

    /**
     * Same flow as postXuQi but against the redemption endpoint.
     */
    fun postShuHui() = Http.post {
        url = "https://www.finance.example/YTWS/Member.asmx/MonthlyOut"
        headers { "platform" - "Android"; "Cookie" - app.getSessionId() }
        onStart { showLoading() }
        onFinish { dismissLoading() }
        onFail { toastVolleyError(this@MyDingCunActivity, it) }
        onSuccess {

            L.f("MY_MONTHLY_LIST:  " + it.asString())
            val bean = Gson().fromJson<ResponseBean<List<DingCunBean>>>(it.asString())
            if (bean.isSuccess) {
                initData()
            } else {
                btn_cun_ing.isEnabled = false
            }
            toast(this@MyDingCunActivity, bean.message)
        }
    }

    /**
     * The two requests are not chained and may finish in either order. Only the first one shows
     * and dismisses the loading indicator.
     */
    fun initData() {
        Http.post {
            url = "https://www.finance.example/YTWS/Member.asmx/MyMonthlyList"
            headers { "platform" - "Android"; "Cookie" - app.getSessionId() }
            onStart { showLoading() }
            onFinish { dismissLoading() }
            onFail { toastVolleyError(this@MyDingCunActivity, it) }
            onSuccess {
                L.e("MY_MONTHLY_LIST:  " + it.asString())
                val bean = Gson().fromJson<ResponseBean<List<DingCunBean>>>(it.asString())
                // A successful response with null data takes the failure branch. That branch
                // leaves the previous list and the list_null view as they were.
                if (bean.isSuccess && bean.data != null) {
                    mDingCunList = bean.data!!
                    mAdapter.setNewData(mDingCunList)
                    list_null.visibility = View.GONE
                } else {
                    // checkstate for states 1 and 4 sets btn_xu enabled, so whichever of the two
                    // responses arrives last decides this button.
                    btn_xu.isEnabled = false
                    toast(this@MyDingCunActivity, bean.message)
                }
            }
        }

        Http.post {
            url = "https://www.finance.example/YTWS/Member.asmx/MyMonthly"
            headers { "platform" - "Android"; "Cookie" - app.getSessionId() }
            onFail { toastVolleyError(this@MyDingCunActivity, it) }
            onSuccess {
                L.e("MY_MONTHLY:  " + it.asString())
                val resp = JSONObject(it.asString())
                // Only returnCode "00" counts as success; any other value shows the response's
                // Message.
                if (resp.optString("returnCode") == "00") {
                    val obj = resp.optJSONObject("data")
                    money1 = obj.optString("money1")
                    money2 = obj.optString("money2")
                    // Each reload resets pLastMoney to money1, discarding any amount picked
                    // earlier in the dialog.
                    pLastMoney = money1
                    nextTime1 = obj.optString("NextTime1")
                    nextTime2 = obj.optString("NextTime2")
                    mydingqi_number.text = MoneyFormatter.formatMoney(obj.optString("Money"))
                    rate = obj.optString("Rate")
                    timeRange = obj.optString("TimeRange")
                    state = obj.optInt("state")
                    // Both strings must exceed 10 characters because of the substring calls below.
                    // A "yyyy-MM-ddTHH:mm:ss" value becomes "yyyy/MM/dd" for the start and "MM/dd"
                    // for the end.
                    if (nextTime1.length > 10 && nextTime2.length > 10) {
                        next_time.text = "(续存时间：${nextTime1.replace("-", "/").replace("T", " ").substring(0, 10)}-${nextTime2.replace("-", "/").replace("T", " ").substring(5, 10)})"
                    }
                    current_rate.text = "$rate%"
                    sum_earned.text = "${MoneyFormatter.format(obj.optString("RateUp").toDouble())}%"
                    total_lixiearned.text = MoneyFormatter.formatMoney(obj.optString("RateMoney"))
                    more.visibility = View.VISIBLE
                } else {
                    val msg = resp.optString("Message")
                    toast(this@MyDingCunActivity, msg)
                }
                // Called on both branches; after a failed response it reapplies the previous
                // state.
                checkstate(state)
            }
        }
    }

    // Shows the buy button or the deposit / renewal panels for the state reported by the server
    private fun checkstate(state: Int) {
        // State values outside 0–4 and -1 leave every view unchanged. State 2 relabels and
        // disables shuhui, and no other branch restores that label or re-enables the button.
        when (state) {
            0 -> {
                lay_cun.visibility = View.VISIBLE
                lay_xuqi.visibility = View.GONE
                btn_buy.visibility = View.GONE

            }
            1 -> {
                lay_cun.visibility = View.GONE
                btn_buy.visibility = View.GONE
                lay_xuqi.visibility = View.VISIBLE
                btn_xu.isEnabled = true
                xu_jiangli.visibility = View.VISIBLE
            }
            2 -> {
                lay_cun.visibility = View.GONE
                btn_buy.visibility = View.GONE
                lay_xuqi.visibility = View.VISIBLE
                btn_xu.isEnabled = false
                shuhui.text = "赎回中"
                shuhui.isEnabled = false
                xu_jiangli.visibility = View.GONE
            }
            3 -> {
                btn_buy.visibility = View.VISIBLE
                lay_cun.visibility = View.GONE
                lay_xuqi.visibility = View.GONE
            }
            4 -> {
                lay_cun.visibility = View.GONE
                btn_buy.visibility = View.GONE
                lay_xuqi.visibility = View.VISIBLE
                btn_xu.isEnabled = true
                xu_jiangli.visibility = View.GONE
            }
            -1 -> {
                btn_buy.visibility = View.VISIBLE
                lay_cun.visibility = View.GONE
                lay_xuqi.visibility = View.GONE
            }
        }
    }

}
