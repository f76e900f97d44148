/*
 * Drives a single account screen through the depository steps. updateView picks a view state from
 * u_MoneymoremoreId, u_IsFuminAccount and u_IsFuminCard. The commit handler reads the same fields
 * again to choose the presenter request that matches the label on the button. The presenter
 * answers through the AccountContract.View callbacks, and each callback hands a byte array to
 * openAuth, which opens WebActivity with a fixed URL. The activity registers on the event bus in
 * onInit and unregisters in onDestroy, so matching events redraw the screen only while it is
 * alive.
 */
package com.dralatia.financing.ui.activity.account

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.base.XBaseActivity
import com.dralatia.financing.bean.UserBean
import com.dralatia.financing.contract.AccountContract
import com.dralatia.financing.presenter.AccountPresenter
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountActivity : XBaseActivity<AccountPresenter>(), AccountContract.View
{
    override fun showMessage(message: String)
    {
        toast(this, message)
    }

    override fun openAccountSuccess(openAccountParam: ByteArray)
    {
        openAuth("https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanregisterbind.action", openAccountParam)
    }

    override fun bindCardSuccess(bindCardParam: ByteArray)
    {
        openAuth("https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanfastpay.action", bindCardParam)
    }

    override fun removalSuccess(removalParamParam: ByteArray)
    {
        openAuth("https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanaccountmigrate.action", removalParamParam)
    }

    // Shared by all three success callbacks; only the URL differs, and the byte array is passed
    // unchanged as the extra under INTENT_EXTRA_KEY_POSTDATA for WebActivity to use.
    fun openAuth(url: String, param: ByteArray)
    {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, url)
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_POSTDATA, param)
        startActivity(intent)
    }

    override val contentId: Int
        get() = R.layout.activity_account

    override fun onInit()
    {
        super.onInit()
        // Pairs with the unregister in onDestroy, so onEventReceived runs only between these two
        // calls; updateView then draws the state from the user already held by app.
        EventBusHelper.register(this)
        updateView()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    // MAIN thread mode is required because updateView touches views; events with any other code
    // are ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: Event<UserBean>)
    {
        when(event.code)
        {
            C.EventCode.A.code -> updateView()
        }
    }

    fun updateView()
    {
        // The branches are tried in order and at most one runs. If none matches, for example a
        // non-empty id with u_IsFuminAccount 2, the views keep whatever they last showed. The
        // first branch takes an empty id whatever the two flags are, unlike InvestChecker, which
        // also tests u_IsFuminAccount.
        val user = app.Current_user
        when
        {
            // no depository account yet: offer to open one
            (user.u_MoneymoremoreId.isNullOrEmpty()) ->
            {
                findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.commit).setText("立即开户")
            }
            !(user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 0) ->
            {
                findViewById<EditText>(R.id.name).setText(user.name)
                // The ID number is shown through MoneyFormatter.mask with 6 and 14 here and in the
                // fully bound branch, but as raw text in the card-binding branch.
                findViewById<EditText>(R.id.idCard).setText(MoneyFormatter.mask(user.certif_id, 6, 14))
                val bankType = findViewById<TextView>(R.id.bank_type)
                bankType.setText(user.bankName.trim())
                findViewById<TextView>(R.id.bank_number).setText(user.capAcntNo)
                findViewById<EditText>(R.id.name).setEnabled(false)
                findViewById<EditText>(R.id.idCard).setEnabled(false)
                findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.commit).setText("一键迁移")

            }
            !(user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 1) && (user.u_IsFuminCard == 0) ->
            {
                findViewById<EditText>(R.id.name).setText(user.name)
                findViewById<EditText>(R.id.idCard).setText(user.certif_id)
                findViewById<EditText>(R.id.name).setEnabled(false)
                findViewById<EditText>(R.id.idCard).setEnabled(false)
                findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
                // Only this branch and the fully bound one set the commit button's visibility; the
                // first two leave it as the layout or an earlier update set it.
                findViewById<AppCompatButton>(R.id.commit).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.commit).setText("一键绑卡")
            }
            !(user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 1) && (user.u_IsFuminCard == 1) ->
            {
                findViewById<EditText>(R.id.name).setText(user.name)
                findViewById<EditText>(R.id.idCard).setText(MoneyFormatter.mask(user.certif_id, 6, 14))
                val bankType = findViewById<TextView>(R.id.bank_type)
                bankType.setText(user.bankName.trim())
                findViewById<TextView>(R.id.bank_number).setText(user.capAcntNo)
                findViewById<EditText>(R.id.name).setEnabled(false)
                findViewById<EditText>(R.id.idCard).setEnabled(false)
                // In the fully bound state commit is hidden, so the click handler in onListener,
                // which has no branch for this state, is not reached from the screen.
                findViewById<LinearLayout>(R.id.ll_bank).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.commit).visibility = View.GONE
            }
        }

    }

    override fun onListener()
    {
        super.onListener()
        findViewById<AppCompatButton>(R.id.btn_back).onClick { finish() }
        findViewById<AppCompatButton>(R.id.commit).onClick {

            // Only the open-account branch sends these typed values. The other branches send just
            // the session, so the disabled or masked fields never reach a request.
            val name = findViewById<EditText>(R.id.name).text.toString()
            val idCard = findViewById<EditText>(R.id.idCard).text.toString()
            val user = app.Current_user
            // Mirrors the first three branches of updateView, so the request matches the label on
            // the button; for example, a non-empty id with u_IsFuminAccount 0 shows the second
            // label and sends removeCard.
            when
            {
                (user.u_MoneymoremoreId.isNullOrEmpty()) ->
                {
                    presenter.openAccount(app.getSessionId(), name, idCard)
                }
                !(user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 0) ->
                {
                    presenter.removeCard(app.getSessionId())
                }
                !(user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 1) && (user.u_IsFuminCard == 0) ->
                {
                    presenter.bindCard(app.getSessionId())
                }
            }
        }
    }
}
