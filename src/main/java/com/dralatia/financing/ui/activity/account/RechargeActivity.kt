/*
 * Takes a recharge amount, has the presenter build request parameters, then opens WebActivity to
 * post those bytes to a fixed endpoint. The presenter calls back into this screen through
 * showMessage and toRecharge. The screen joins the event bus in onInit and leaves it in onDestroy.
 * While it is registered, an event with code C.EventCode.B closes it.
 */
package com.dralatia.financing.ui.activity.account

import android.content.Intent
import com.dralatia.financing.R
import com.dralatia.financing.base.XBaseActivity
import com.dralatia.financing.contract.RechargeContract
import com.dralatia.financing.presenter.RechargePresenter
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.dialog.TipDialog
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import kotlinx.android.synthetic.main.activity_recharge.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充值
 */
class RechargeActivity : XBaseActivity<RechargePresenter>(), RechargeContract.View {
    override val contentId: Int
        get() = R.layout.activity_recharge

    override fun showMessage(message: String) {
        toast(this, message)
    }

    /**
     * Passes the POST body to WebActivity as raw bytes, together with the target address.
     */
    override fun toRecharge(params: ByteArray) {
        var intent = Intent(this,WebActivity::class.java)
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL,"https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanrecharge.action")
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_POSTDATA,params)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: Event<Any>) {
        L.e(event.data.toString())
        // Each event is logged, but only code B has an effect.
        when(event.code){
            C.EventCode.B.code->{
                finish()
            }
        }
    }

    override fun onInit() {
        super.onInit()
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }

        btn_submit.onClick {
            // Non-numeric input, including blank text, makes toFloatOrNull return null and stops
            // here.
            if(edit_money.text.toString().toFloatOrNull() == null){
                toast(this,"")
            }else{
                // Amounts of 2 or less, such as "2" or "1.5", show a dialog instead of sending a
                // request, while "2.01" goes on to the presenter.
                if(edit_money.text.toString().toFloat() <= 2){
                    TipDialog(this,""){

                    }.show()
                }else{
                    // Sends the session id, a fixed "2" and the raw text rather than the parsed
                    // float, so "003" goes out as typed.
                    presenter.postRechargeParam(app.getSessionId() ,"2",edit_money.text.toString())
                }
            }
        }
    }

}
