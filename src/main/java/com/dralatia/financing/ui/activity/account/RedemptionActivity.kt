/*
 * Lets the user move an amount out of the 活期 holding. onInit shows the available balance, the
 * submit button checks the typed amount against it, and postRedemption sends the amount to
 * DemandOut. On success the activity posts an account refresh event and closes. The loading dialog
 * opens on start and closes in onFinish whatever the outcome.
 */
package com.dralatia.financing.ui.activity.account

import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.ohmerhe.kolley.request.Http
import kotlinx.android.synthetic.main.activity_redemption.*

/**
 * 活期赎回: takes money out of the 活期 holding into the account balance.
 */
class RedemptionActivity : BaseActivity() {

    override val contentId: Int
        get() = R.layout.activity_redemption

    override fun onInit() {
        super.onInit()
        demand_money.text = MoneyFormatter.format(demandMoney().toString())
    }

    // The balance is read through its string form, so a null or non-numeric value becomes 0.0, and
    // any positive entry is then rejected as too large.
    private fun demandMoney(): Double = "${app.account.demandMoney}".toDoubleOrNull() ?: 0.0

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
        btn_submit.onClick {
            val money = edit_money.text.toString().trim()
            val amount = money.toDoubleOrNull()
            // Checks run in this order: blank, not a positive number, more than the balance.
            // Example: with 100.5 available, "200" fails the third check and "abc" fails the
            // second.
            when {
                money.isEmpty() -> toast(this, "请输入赎回金额")
                amount == null || amount <= 0 -> toast(this, "请输入正确的赎回金额")
                amount > demandMoney() -> toast(this, "赎回金额大于可赎回金额")
                else -> postRedemption(money)
            }
        }
    }

    private fun postRedemption(money: String) {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/DemandOut"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            // The amount is sent as the trimmed text the user typed, not as the parsed Double.
            params {
                "money" - money
            }
            onStart { showLoading() }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<Any>>(bytes.asString())
                toast(this@RedemptionActivity, bean.message)
                if (bean.isSuccess) {
                    // Event C makes MainActivity reload the user, then the account (B refreshes the 活期 screens)
                    EventBusHelper.post(Event<Any>(C.EventCode.C, "update_account_info"))
                    finish()
                }
            }
            onFail { error ->
                toastVolleyError(this@RedemptionActivity, error)
            }
            onFinish { dismissLoading() }
        }
    }
}
