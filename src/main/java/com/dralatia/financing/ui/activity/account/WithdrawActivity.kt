/*
 * Lets the user enter a withdrawal amount, previews a 0.05% fee while typing, checks the amount
 * against a 2.00 minimum and the current balance, and passes valid input to the presenter. The
 * presenter answers through toWithdraw, which opens a web page with the returned bytes as post
 * data, or through showMessage; both clear the loading shown on submit. An event-bus event with
 * code B closes the screen, so the register in onInit must stay paired with the unregister in
 * onDestroy.
 */
package com.dralatia.financing.ui.activity.account

import android.content.Intent
import android.graphics.Paint
import com.dralatia.financing.R
import com.dralatia.financing.base.XBaseActivity
import com.dralatia.financing.contract.WithdrawContract
import com.dralatia.financing.presenter.WithdrawPresenter
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.KTextWatcher
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WithdrawActivity : XBaseActivity<WithdrawPresenter>(), WithdrawContract.View {

    override fun toWithdraw(params: ByteArray) {
        dismissLoading()
        val intent = Intent(this@WithdrawActivity, WebActivity::class.java)
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanwithdraws.action")
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_POSTDATA, params)
        startActivity(intent)
    }

    override fun showMessage(message: String) {
        dismissLoading()
        toast(message)
    }

    override val contentId: Int
        get() = R.layout.activity_withdraw

    override fun onInit() {
        super.onInit()
        // Registered here so onEventReceived can close this screen.
        EventBusHelper.register(this)
        // Strike-through the fee text, since the fee is currently not charged
        fee.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // The hint shows the 2.00 minimum and the current balance, formatted through
        // MoneyFormatter.
        edit_money.hint = ">¥2.00(余额:¥${MoneyFormatter.format(app.Current_user.money.toString())})"
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: Event<Any>) {
        L.e(event.data.toString())
        // Only code B is acted on; other events are logged above and otherwise ignored.
        when (event.code) {
            C.EventCode.B.code -> {
                finish()
            }
        }
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
        btn_submit.onClick {
            // Empty or non-numeric input stops here with a toast; numeric input then meets three
            // checks in order, so a balance of 2.00 or less is reported before the amount is
            // checked.
            if (edit_money.text.toString().toFloatOrNull() != null) {
                val amount = edit_money.text.toString().toFloat()
                if (app.Current_user.money <= 2.0) {
                    toast("余额小于最低提现额度，不能提现")
                    resetFeeText()
                } else if (amount <= 2.0f) {
                    toast("提现金额必须大于¥2.00")
                    resetFeeText()
                } else if (amount > app.Current_user.money.toFloat()) {
                    toast("提现金额大于余额")
                    resetFeeText()
                } else {
                    showLoading()
                    // The raw text is sent, not the parsed float, so "100.50" reaches the
                    // presenter exactly as typed.
                    presenter.postWithdrawParam(app.getSessionId(), "0",
                            edit_money.text.toString())
                }
            } else {
                toast("请输入充值金额")
            }
        }
        edit_money.addTextChangedListener(KTextWatcher().apply {
            onTextChanged { text, _, _, _ ->
                if (text.toString().toFloatOrNull() != null) {
                    val amount = text.toString().toFloat()
                    // Fee is the amount times 0.0005, e.g. 100 gives 0.05; it is only displayed
                    // and is not subtracted from the received amount.
                    fee.text = ("手续费:¥${MoneyFormatter.format((amount * 0.0005).toString())}（0.05%，暂不收取）")
                    // Shows the parsed Float, so typing 100 displays ¥100.0.
                    trueMoney.text = "¥$amount"
                } else {
                    resetFeeText()
                }
            }
        })
    }

    /**
     * Restores the zero fee and received-amount text after non-numeric input or a failed submit
     * check.
     */
    fun resetFeeText() {
        fee.text = "手续费:¥0.00（0.05%，暂不收取）"
        trueMoney.text = "¥0.00"
    }
}
