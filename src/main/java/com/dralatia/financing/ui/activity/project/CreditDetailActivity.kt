/*
 * Shows one lending project's detail and forwards a purchase to InvestActivity. onInit reads the
 * project id, title, state and agreement URL from the intent, then POSTs to PInfo. On success the
 * response fills item, and setdata and initView render it. onListener wires the back, contract and
 * buy buttons, and a text watcher calls checkValue to show projected earnings as the amount is
 * typed. item is lateinit and is only set by a successful response, so every reader must run after
 * that point.
 */
package com.dralatia.financing.ui.activity.project

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ohmerhe.kolley.request.Http
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ProjectDetailBean
import com.dralatia.financing.ui.activity.InvestChecker
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.widget.ProgressView
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.KTextWatcher
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.log.L
import java.math.BigDecimal

class CreditDetailActivity : BaseActivity() {

    /**
     * Agreement link from the "url" extra; it is opened by the contract button and also passed on
     * to InvestActivity.
     */
    private lateinit var agreementUrl: String
    private lateinit var item: ProjectDetailBean
    private lateinit var images: Array<String>
    /**
     * Typed purchase amount as a whole number; it is 0 while the field is empty.
     */
    private var count_num: Int = 0
    /**
     * Project state code from the intent; only "2" enables buying.
     */
    private lateinit var state: String
    private lateinit var title: String              //标题
    private lateinit var pid: String                //pid

    override val contentId: Int
        get() = R.layout.activity_credit_detail

    override fun onInit() {
        super.onInit()
        // The caller must supply the "state", "pid", "title" and "url" extras.
        state = intent.getStringExtra("state")
        pid = intent.getStringExtra("pid")
        title = intent.getStringExtra("title")
        agreementUrl = intent.getStringExtra("url")
        findViewById<TextView>(R.id.headText).text = title
        // The loading indicator is shown on start and dismissed in onFinish, after either success
        // or failure.
        Http.post {
            url = "https://www.lending-platform.example/WebService/Project.asmx/PInfo"
            headers { "platform" - "Android" }
            params { "pid" - pid }
            onStart { -> showLoading() }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<ProjectDetailBean>>(bytes.asString())
                L.e(bean.toString())
                if (bean.isSuccess) {
                    // item is assigned before setdata and initView, because both read it.
                    item = bean.data
                    setdata()
                    initView()
                } else {
                    // On a reported failure item stays unset, so the buy button's guard keeps it
                    // inert.
                    toast(message = bean.message)
                }
            }
            onFail { volleyError -> toastVolleyError(volleyError) }
            onFinish { -> dismissLoading() }
        }
    }

    override fun onListener() {
        super.onListener()
        findViewById<AppCompatButton>(R.id.btn_back).onClick { finish() }
        findViewById<TextView>(R.id.more).text = "合同"
        findViewById<TextView>(R.id.more).onClick {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, agreementUrl)
            startActivity(intent)
        }

        // Passes the project's limits, rate and term to InvestActivity along with the raw typed
        // amount; the amount is not validated here.
        findViewById<AppCompatButton>(R.id.btn_buy).onClick {
            // Until a detail has loaded there is nothing to buy.
            if (!::item.isInitialized || !InvestChecker.canInvest(this)) {
                return@onClick
            }
            val intent = Intent(this, InvestActivity::class.java)
            intent.putExtra("pid", item.p_ID)
            intent.putExtra("p_title", item.p_Title)
            intent.putExtra("p_money", item.p_Money)
            intent.putExtra("p_s_money", item.surplusMoney)
            intent.putExtra("p_m_money", item.p_Maximum)
            intent.putExtra("p_last_money", item.p_Least)
            intent.putExtra("ptime", item.p_TimeRange)
            intent.putExtra("plv", item.p_Rate)
            intent.putExtra("ptype", item.p_Type)
            // The raw field text, which may be empty.
            intent.putExtra("user_acount", findViewById<EditText>(R.id.edit_content).text.toString())
            intent.putExtra("url", agreementUrl)
            startActivity(intent)
        }
    }

    fun initView() {
        findViewById<TextView>(R.id.txt_title).text = item.p_Title
        // Only the first character of the name is kept, followed by two asterisks.
        findViewById<TextView>(R.id.tva).text = "姓名：${item.p_UserName.substring(0, 1)}**"
        findViewById<TextView>(R.id.tvb).text = "性别：${item.p_Sex}"
        findViewById<TextView>(R.id.tvc).text = "年龄：${item.p_Age}"
        findViewById<TextView>(R.id.tvd).text = "工作：${item.p_Work}"
        findViewById<TextView>(R.id.tve).text = "籍贯：${item.p_Domicile}"
        // A null mobile number is replaced by an all-asterisk placeholder before masking.
        findViewById<TextView>(R.id.tvf).text = "手机号码：" + MoneyFormatter.mask(item.p_Mobile ?: "***********", 3, 8)
        // After masking, any run of eleven asterisks is shortened to five.
        findViewById<TextView>(R.id.tvg).text = "身份证号：" + MoneyFormatter.mask(item.p_Educa ?: "******************", 4, 15)
                .replace("***********", "*****")

        findViewById<TextView>(R.id.tvh).text = "借款类型：${item.s_Name}"
        findViewById<TextView>(R.id.tvi).text = "还款资金：${item.p_RepaymentSource}"
        findViewById<TextView>(R.id.tvj).text = "资金用途：${item.p_MoneyUse}"
        findViewById<TextView>(R.id.info).text = item.p_ContentInfo
        val photo = item.p_ProductPicture

        if (!photo.isNullOrEmpty()) {
            // The pipe is escaped because split takes a regex, and trailing empties are dropped,
            // so "a.jpg|b.jpg|" becomes two entries.
            images = photo!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (i in images.indices) {
                if (images[i].indexOf("/Content") == 0)
                    images[i] = "https://www.lending-platform.example" + images[i]
                val iv = ImageView(this)
                iv.scaleType = ImageView.ScaleType.FIT_XY
                iv.adjustViewBounds = true
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, stacking full-width
                // images 10px apart.
                val params = LinearLayout.LayoutParams(-1, -2)
                params.bottomMargin = 10
                iv.layoutParams = params
                Glide.with(this)
                        .load(images[i])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv)
                findViewById<LinearLayout>(R.id.lay_images).addView(iv)
            }
            // The image container is revealed only when the picture field is non-empty.
            findViewById<LinearLayout>(R.id.lay_images).visibility = View.VISIBLE
        }
    }

    private fun setdata() {
        //标题
        findViewById<TextView>(R.id.txt_title).text = item.p_Title
        //利率
        findViewById<ProgressView>(R.id.shouyi_number).setProgress(item.p_Rate, true)
        //项目周期
        findViewById<TextView>(R.id.item_time).text = "${item.p_TimeRange}天"
        //起购金额
        findViewById<TextView>(R.id.item_last).text = "${MoneyFormatter.formatMoney(item.p_Least)}元"
        //参与人次
        findViewById<TextView>(R.id.item_info).text = "${item.p_OrderNumber}人"

        //投资金额
        findViewById<TextView>(R.id.txt_money).text = "${MoneyFormatter.formatMoney(item.p_Money)}元"

        //剩余金额
        findViewById<TextView>(R.id.txt_s_money).text = "${MoneyFormatter.formatMoney(item.surplusMoney)}元"

        //账户余额
        findViewById<TextView>(R.id.txt_usermoney).text = if (app.isLogin()) {
            // The account balance comes from the current user only when logged in; otherwise
            // "0.00元" is shown.
            MoneyFormatter.formatMoney(app.Current_user.money.toString()) + "元"
        } else {
            "0.00元"
        }

        //购买金额输入框
        val edit = findViewById<EditText>(R.id.edit_content)
        edit.hint = "${MoneyFormatter.formatMoney(item.p_Least)}元起投"

        //购买按钮状态
        val btnBuy = findViewById<AppCompatButton>(R.id.btn_buy)
        // Unknown codes get the same label as "2", but the button still stays disabled because
        // enabling checks for exactly "2".
        btnBuy.text = when (state) {
            "1" -> "即将发布"
            "2" -> "立即抢购"
            "3" -> "已满额"
            "4" -> "履约中"
            "5" -> "还款中"
            "6" -> "已还款"
            else -> "立即抢购"
        }
        btnBuy.isEnabled = state == "2"
        if (state != "2") {
            // The disabled background is set only for non-buyable states.
            btnBuy.setBackgroundResource(R.drawable.btn_unable)
        }

        //根据项目状态将投资人信息显示隐藏
        setTouziInfoVisibility(if (state == "1") View.VISIBLE else if (state == "2") View.VISIBLE else View.GONE)

        // 金额输入框
        val watcher = KTextWatcher()
        // The watcher is attached only after item is set, so checkValue can read the rate and
        // term.
        watcher.onAfterTextChanged { checkValue() }
        edit.addTextChangedListener(watcher)

    }

    /**
     * The balance, earnings and investor rows are shown or hidden together.
     */
    private fun setTouziInfoVisibility(visibility: Int) {
        findViewById<LinearLayout>(R.id.ll_yue).visibility = visibility
        findViewById<RelativeLayout>(R.id.lay_shouyi).visibility = visibility
        findViewById<RelativeLayout>(R.id.rl_touzi).visibility = visibility
    }


    /**
     * Recomputes count_num from the field and writes the projected earnings.
     */
    fun checkValue() {
        if (findViewById<EditText>(R.id.edit_content).text.toString() == "") {
            count_num = 0
        } else if (findViewById<EditText>(R.id.edit_content).text.toString().length > 9) {
            findViewById<EditText>(R.id.edit_content).setText(findViewById<EditText>(R.id.edit_content).text.toString().substring(0, 9))
            count_num = findViewById<EditText>(R.id.edit_content).text.toString().toInt()
        } else {
            count_num = findViewById<EditText>(R.id.edit_content).text.toString().toInt()
        }
        // 投资收益: 投资金额 * 利率 / 365 * 项目期限(天)
        val shouyi = count_num * item.p_Rate.toString().toDouble() / 100 / 365 * item.p_TimeRange.toInt()
        // The earnings are rounded half-up to two decimals, so 98.6301 displays as "98.63".
        findViewById<TextView>(R.id.txt_shouyi).text = BigDecimal(shouyi).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }
}
