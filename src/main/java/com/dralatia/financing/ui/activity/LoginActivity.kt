/*
 * Drives a combined login and registration screen: a radio group switches the type between login
 * and register, showing or hiding the lay_vcode and lay_phone rows, and the submit button
 * validates input and hands it to the presenter. The presenter answers through the View callbacks.
 * loginSuccess stores credentials and session on app and then requests user info. That success
 * posts an event and offers gesture-password setup before closing. A 60-second CountDownTimer,
 * created in onInit and cancelled in onDestroy, locks the code button while a countdown runs.
 */
package com.dralatia.financing.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.base.XBaseActivity
import com.dralatia.financing.bean.UserBean
import com.dralatia.financing.contract.LoginContract
import com.dralatia.financing.presenter.LoginPresenter
import com.dralatia.financing.ui.activity.settings.FingerActivity
import com.dralatia.financing.ui.activity.settings.UpdatePasswordActivity
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.loan.utils.ValidatorUtils
import com.dorronix.libaray.ext.click
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_login.*
import com.dorronix.libaray.ext.toast

class LoginActivity : XBaseActivity<LoginPresenter>(), LoginContract.View {

    /**
     * Created in onInit, so startCount and onDestroy depend on onInit having run first.
     */
    lateinit private var timer: CountDownTimer

    /**
     * Either "login" or "register", set only by the radio group listener; btn_submit branches on
     * it, and any other value makes submit do nothing.
     */
    private var type = "login"
    private var mobile = ""
    private var password = ""
    private var safeCode = ""
    private var recommendMobile = ""

    override val contentId = R.layout.activity_login

    override fun onInit() {
        super.onInit()
        phone_number.setText(app.getMobile())
        phone_number.setSelection(app.getMobile().length)
        // Ticks every second for 60 s and onTick receives the remaining milliseconds, so 59000
        // shows 59 in the label; onFinish re-enables the button.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(time: Long) {
                btn_get.setText("还剩(" + (time / 1000) + "s)")
            }

            override fun onFinish() {
                btn_get.text = "重新获取"
                btn_get.isEnabled = true
            }
        }
        btn_get.isEnabled = true
    }

    override fun onListener() {
        super.onListener()

        click(btn_get, clearPhone, pwdVisable, btn_submit, txt_froget, img_back) { v ->
            when (v) {
                // Only sends a code request for a number that passes the phone check; the button
                // is disabled later by startCount, not here.
                btn_get -> {
                    mobile = phone_number.text.toString()
                    if (ValidatorUtils.isValidPhone(mobile)) {
                        presenter.postVerifyCode(mobile)
                    } else {
                        toast("手机号码不正确")
                    }
                }
                clearPhone -> {
                    phone_number.setText("")
                    pwd.setText("")
                }
                pwdVisable -> {

                    // isPasswordVisible holds the current state, so the first tap shows plain text
                    // and the next tap masks it again.
                    if (!isPasswordVisible) {
                        pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        pwdVisable.setBackgroundResource(R.mipmap.ic_eye_yes)
                    } else {
                        pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                        pwdVisable.setBackgroundResource(R.mipmap.ic_eye_no)
                    }
                    isPasswordVisible = !isPasswordVisible

                    pwd.postInvalidate()

                    val charSequence = pwd.text

                    // Puts the cursor back at the end of the password after the transformation
                    // method changes.
                    Selection.setSelection(charSequence, charSequence.length)
                }
                btn_submit -> {
                    mobile = phone_number.text.toString()
                    password = pwd.text.toString()
                    if ("login" == type) {
                        if (ValidatorUtils.isLoginValid(this, mobile, password)) {
                            showLoading()
                            presenter.postLogin(mobile, password)
                        }
                    } else if ("register" == type) {
                        // Registration reuses the phone number read above and adds the code and
                        // referrer fields; the session id sent is whatever app holds at that
                        // moment, such as one stored by saveSession.
                        safeCode = safe_code.text.toString()
                        recommendMobile = recommendmobile.text.toString()
                        if (ValidatorUtils.isRegisterValid(this, safeCode, password, recommendMobile)) {
                            showLoading()
                            presenter.postRegister(app.getSessionId(), mobile, password, safeCode, recommendMobile)
                        }
                    }
                }
                txt_froget -> {
                    startActivity(Intent(this, UpdatePasswordActivity::class.java))
                }
                img_back -> {
                    finish()
                }
            }
        }
        // Switching tabs only changes visibility, the button label and type; text already typed
        // stays in its fields.
        radioGroup.setOnCheckedChangeListener { group, _ ->
            when (group.checkedRadioButtonId) {
                R.id.login -> {
                    lay_vcode.visibility = View.GONE
                    lay_phone.visibility = View.GONE
                    txt_froget.visibility = View.VISIBLE
                    type = "login"
                    btn_submit.text = "登录"
                }
                R.id.regist -> {
                    lay_vcode.visibility = View.VISIBLE
                    lay_phone.visibility = View.VISIBLE
                    txt_froget.visibility = View.GONE
                    type = "register"
                    btn_submit.text = "注册"
                }
            }
        }
    }

    var isPasswordVisible = false


    override fun startCount() {
        btn_get.isEnabled = false
        timer.start()
    }

    override fun finishCount() {
        btn_get.text = "重新获取"
        btn_get.isEnabled = true
    }

    /**
     * Persists the id, session, login flag and the entered phone and password, then chains to the
     * user-info request. The loading indicator shown before postLogin stays up until
     * loadUserSuccess or showMessage dismisses it.
     */
    override fun loginSuccess(u_id: String, u_sessionId: String) {
        MobclickAgent.onProfileSignIn(u_id)
        app.uid = u_id
        app.setSessionId(u_sessionId)
        app.setLoginState(true)

        app.setMobile(phone_number.text.toString())
        app.setPassword(pwd.text.toString())


        presenter.postUserInfo(app.getSessionId())

    }

    /**
     * Clears the id, session and login flag so a failed attempt leaves app in a logged-out state.
     */
    override fun loginFailed(message: String) {
        toast(message)
        dismissLoading()
        app.uid = ""
        app.setSessionId("")
        app.setLoginState(false)
    }

    override fun loadUserSuccess(userBean: UserBean) {
        dismissLoading()
        app.Current_user = userBean
        L.e(userBean.toString())
        EventBusHelper.post(Event(C.EventCode.A, userBean))


        // Both dialog choices finish this screen; the first one opens FingerActivity with an "id"
        // extra of 1 before finishing.
        TipDialog(this, "是否设置手势密码？", {
            val intent = Intent(this, FingerActivity::class.java)
            intent.putExtra("id", 1)
            startActivity(intent)
            finish()
        }) {
            finish()
        }.show()
    }

    override fun showMessage(message: String) {
        dismissLoading()
        toast(message)
    }

    override fun saveSession(sessionId: String) {
        app.setSessionId(sessionId)
    }

    /**
     * Cancels the countdown so its callbacks stop updating btn_get once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
