/*
 * Shows the detail page of one investment project and lets the user start an investment in it.
 * onInit reads the project id, title, state and agreement URL from the launching intent, posts the
 * id to the PInfo endpoint, and on a successful response stores the detail in item and fills the
 * views through bindItemData. The state extra picks the buy button's label and whether the button
 * and the investment section are active. Each edit of the amount field recalculates the expected
 * return from the loaded rate and term. The buy button forwards the loaded fields and the typed
 * amount to InvestActivity.
 */
package com.dralatia.financing.ui.activity.project

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.android.volley.VolleyError
import com.ohmerhe.kolley.request.Http
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ProjectDetailBean
import com.dralatia.financing.ui.activity.InvestChecker
import com.dralatia.financing.ui.activity.WebActivity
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
import kotlinx.android.synthetic.main.activity_zhaiquan_detail.*

import java.math.BigDecimal

class ZhaiQuanDetailActivity : BaseActivity() {

    private lateinit var pid: String
    private lateinit var title: String
    private lateinit var agreementUrl: String
    /**
     * Set only when the PInfo response reports success; until then it is uninitialized and reading
     * it throws.
     */
    private lateinit var item: ProjectDetailBean
    private lateinit var images: Array<String>

    /**
     * Whole amount parsed from the input field, or 0 when the field is empty.
     */
    private var countNum = 0
    private lateinit var state: String


    override val contentId: Int
        get() = R.layout.activity_zhaiquan_detail

    override fun onInit() {
        super.onInit()
        // Each of these extras must be present: a missing one returns null, and assigning that to
        // a non-null lateinit String throws.
        state = intent.getStringExtra("state")
        pid = intent.getStringExtra("pid")
        title = intent.getStringExtra("title")
        agreementUrl = intent.getStringExtra("url")
        headText.text = title
        // The request runs asynchronously; the loading indicator shown in onStart is dismissed in
        // onFinish.
        Http.post {
            url = "https://www.app-host.example/YTWS/Project.asmx/PInfo"
            headers {
                "platform" - "Android"
            }
            params {
                "pid" - pid
            }
            onStart { ->
                showLoading()
            }
            onSuccess { bytes: ByteArray ->
                val bean: ResponseBean<ProjectDetailBean> = Gson().fromJson(bytes.asString())
                L.e(bean.toString())
                // When the server reports failure, its message is shown as a toast and item stays
                // unset.
                if (bean.isSuccess) {
                    item = bean.data
                    bindItemData()
                } else toast(this@ZhaiQuanDetailActivity, bean.message)
            }
            onFail { volleyError: VolleyError ->
                toastVolleyError(this@ZhaiQuanDetailActivity, volleyError)
            }
            onFinish { ->
                dismissLoading()
            }
        }
    }

    private fun bindItemData() {
        txt_title.text = item.p_Title
        // Type "39" uses the vehicle layout and hides the house layout; every other type does the
        // reverse.
        if (item.p_Type == "39") {
            try {
                txt_car_xinghao.text = item.carBrand
                txt_car_gongli.text = item.carMileage + "公里"
                txt_car_no.text = MoneyFormatter.mask(item.carNo, 3, 6)
                txt_market_price.text = item.carMarketPrice + "元"
                txt_car_time.text = item.carBuyDate
                txt_car_now_price.text = item.carPrice + "元"

                lay_cardetail.visibility = View.VISIBLE
                lay_homedetail.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            txt_home_price.text = item.housePrice + "元"
            txt_home_type.text = item.houseType
            txt_home_mianji.text = item.houseArea
            txt_home_place.text = item.houseAddress

            lay_cardetail.visibility = View.GONE
            lay_homedetail.visibility = View.VISIBLE
        }
        shouyi_number.setProgress(item.p_Rate.toString(), true)
        item_time.text = item.p_TimeRange.toString() + "个月"
        item_last.text = MoneyFormatter.formatMoney(item.p_Least) + "元"
        item_info.text = item.p_OrderNumber.toString() + "人"
        txt_money.text = MoneyFormatter.formatMoney(item.p_Money) + "元"
        txt_s_money.text = MoneyFormatter.formatMoney(item.surplusMoney) + "元"
        // A logged-out user sees a zero balance instead of the stored user's money.
        txt_usermoney.text = if (!app.isLogin()) "0.00元" else MoneyFormatter.formatMoney(app.Current_user.money.toString())+"元"

        edit_content.hint = "${MoneyFormatter.formatMoney(item.p_Least)}元起投"
        // Splits on a literal pipe and drops trailing empty pieces, so "a.jpg|b.jpg|" yields two
        // image paths.
        images = "\\|".toRegex().split(item.p_ProductPicture).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in images.indices) {
            // Only paths that start with "/Content" get the host prefix; full URLs are loaded as
            // given.
            if (images[i].indexOf("/Content") == 0)
                images[i] = "https://www.app-host.example" + images[i]
            val iv = ImageView(this)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            iv.adjustViewBounds = true
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = 10
            iv.layoutParams = params
            
            Glide.with(this).load(images[i]).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
            lay_images.addView(iv)
        }

        btn_buy.text = when (state) {
            "1" -> "即将发布"
            "2" -> "立即抢购"
            "3" -> "已满额"
            "4" -> "履约中"
            "5" -> "还款中"
            "6" -> "已还款"
            else -> "立即抢购"
        }
        // Only state "2" enables buying; every other state also gets the disabled background.
        btn_buy.isEnabled = state == "2"
        if (state != "2") {
            btn_buy.setBackgroundResource(R.drawable.btn_unable)
        }

        // The balance, return and input rows are shown only for states "1" and "2".
        var visibility = if (state == "1" || state == "2") View.VISIBLE else View.GONE
        setTouziInfoVisibility(visibility)

        edit_content.addTextChangedListener(KTextWatcher().apply {
            onAfterTextChanged {
                calculateInterest()
            }
        })
    }

    private fun setTouziInfoVisibility(visibility: Int) {
        ll_yue.visibility = visibility
        lay_shouyi.visibility = visibility
        rl_touzi.visibility = visibility
    }

    /**获取输入金额后，结算预计收益**/
    fun calculateInterest() {
        // An empty field counts as zero, so the return shown becomes 0.00.
        if (edit_content.text.toString() == "")
            countNum = 0
        else if (edit_content.text.toString().length > 9) {
            // Cutting to nine digits keeps the value within Int range; setText fires the watcher
            // again, and that call sees nine characters and takes the last branch.
            edit_content.setText(edit_content.text.toString().substring(0, 9))
            countNum = edit_content.text.toString().toInt()
        } else
            countNum = edit_content.text.toString().toInt()
        // Annual rate in percent, spread over whole months: 10000 at rate 12 for 6 months gives
        // 10000 × 12 / 100 / 12 × 6 = 600.
        val interest = countNum * item.p_Rate.toString().toDouble() / 100 / 12 * item.p_TimeRange.toInt()
        // Rounded half-up to two decimals, so 600 is shown as "600.00".
        txt_shouyi.text = BigDecimal(interest).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick { finish() }

        more.text = "合同"
        // Opens the agreement URL taken from the launching intent in WebActivity.
        more.onClick {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, agreementUrl)
            startActivity(intent)
        }
        btn_buy.onClick {
            // Until a detail has loaded there is nothing to buy.
            if (::item.isInitialized && InvestChecker.canInvest(this)) {
                // Passes the project's limits along with the typed amount as raw text, so the next
                // screen gets the field exactly as entered.
                val intent = Intent(this, InvestActivity::class.java)
                intent.putExtra("pid", item.p_ID)
                intent.putExtra("p_title", item.p_Title)
                intent.putExtra("p_money", item.p_Money)
                intent.putExtra("p_s_money", item.surplusMoney)
                intent.putExtra("p_m_money", item.p_Maximum)
                intent.putExtra("p_last_money", item.p_Least)

                intent.putExtra("ptime", item.p_TimeRange)
                intent.putExtra("plv", item.p_Rate.toString())
                intent.putExtra("ptype", item.p_Type.toString())
                intent.putExtra("user_acount", edit_content.text.toString())
                intent.putExtra("url", agreementUrl)
                startActivity(intent)
            }
        }
    }
}
