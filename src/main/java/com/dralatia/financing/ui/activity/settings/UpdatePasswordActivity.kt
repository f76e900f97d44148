/*
 * Runs a password reset screen where the user requests a verification code for a phone number,
 * then submits that number, a new password and the code. Tapping the code button validates the
 * phone, disables the button, starts a one-minute countdown shown on its label and calls
 * postSafeCode. If that request is rejected or fails, the countdown is cancelled and the button
 * re-enabled. Submitting runs checkvalue first; if every field passes, postUpdatePassword sends
 * the reset, and on success stores the credentials on app and closes the screen. The shared timer
 * must be created in onInit before any click handler or onDestroy uses it.
 */
package com.dralatia.financing.ui.activity.settings

import android.os.CountDownTimer
import android.support.v7.widget.AppCompatButton
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.ValidatorUtils
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.ohmerhe.kolley.request.Http

class UpdatePasswordActivity : BaseActivity() {

    /**
     * Shared by the code button handler, both postSafeCode callbacks and onDestroy; being
     * lateinit, any use before onInit assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var timer: CountDownTimer

    override val contentId: Int
        get() = R.layout.activity_update_password

    override fun onInit() {
        super.onInit()
        // Runs 60,000 ms and ticks every 1,000 ms; integer division shows whole seconds left, so
        // 42,300 ms remaining is displayed as 42s.
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.btn_get).text = "还剩(${millisUntilFinished / 1000}s)"
            }

            // When the minute runs out, the label is reset and the button re-enabled so another
            // code can be requested.
            override fun onFinish() {
                findViewById<Button>(R.id.btn_get).text = "重新获取"
                findViewById<Button>(R.id.btn_get).isEnabled = true
            }
        }
        findViewById<Button>(R.id.btn_get).isEnabled = true
    }

    override fun onListener() {
        super.onListener()
        findViewById<Button>(R.id.btn_back).onClick {
            finish()
        }
        //删除数据
        findViewById<ImageView>(R.id.del).onClick {
            // Only phone and password are cleared; the verification code field keeps its text.
            findViewById<EditText>(R.id.phone_number).setText("")
            findViewById<EditText>(R.id.password).setText("")
        }
        //提交
        findViewById<AppCompatButton>(R.id.btn_submit).onClick {
            // Nothing is sent unless checkvalue passes, and checkvalue has already shown a toast
            // for the first field that failed.
            if (checkvalue()) postUpdatePassword()
        }
        findViewById<ImageView>(R.id.toggle).onClick {
            // The flag holds the state before this tap: false means the text is masked, so this
            // branch reveals it, and the flag is flipped below.
            if (!isPasswordVisible) {
                findViewById<EditText>(R.id.password).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.toggle).setBackgroundResource(R.mipmap.ic_eye_yes)
            } else {
                findViewById<EditText>(R.id.password).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.toggle).setBackgroundResource(R.mipmap.ic_eye_no)
            }
            isPasswordVisible = !isPasswordVisible
            findViewById<EditText>(R.id.password).postInvalidate()
            // Swapping the transformation method can move the cursor, so it is placed back at the
            // end of the text.
            val spanText = findViewById<EditText>(R.id.password).text
            Selection.setSelection(spanText, spanText.length)
        }
        findViewById<Button>(R.id.btn_get).onClick {
            // The phone is checked first so an invalid number neither locks the button nor reaches
            // the server.
            if (ValidatorUtils.isValidPhone(findViewById<EditText>(R.id.phone_number).text.toString())) {
                timer.start()
                findViewById<Button>(R.id.btn_get).text = "正在发送…"
                findViewById<Button>(R.id.btn_get).isEnabled = false
                postSafeCode()
            } else {
                toast(this, "请输入正确的手机号")
            }
        }

    }
    /**
     * Starts false to match a masked password field; only the toggle handler reads and flips it.
     */
    var isPasswordVisible = false
    /**
     * Sends the phone number with platform and session cookie headers and parses the reply as
     * ResponseBean<String>.
     */
    fun postSafeCode() {
        Http.post {
            url = "https://www.loan-service.example/YTWS/Login.asmx/SendCode2"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            params {
                "Mobile" - findViewById<EditText>(R.id.phone_number).text.toString()
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<String>>(bytes.asString())
                if (bean.isSuccess) {
                    timer.start()
                } else {
                    // On rejection the countdown stops early and the button is restored so the
                    // user can retry at once, with the server message shown.
                    timer.cancel()
                    findViewById<Button>(R.id.btn_get).text = "重新获取"
                    findViewById<Button>(R.id.btn_get).isEnabled = true
                    toast(this@UpdatePasswordActivity, bean.message)
                }
            }
            onFail { volleyError ->
                toastVolleyError(this@UpdatePasswordActivity, volleyError)
                timer.cancel()
                findViewById<Button>(R.id.btn_get).text = "重新获取"
                findViewById<Button>(R.id.btn_get).isEnabled = true
            }
        }
    }

    /**
     * Sends phone, new password and code; the loading view is shown in onStart and hidden in
     * onFinish.
     */
    fun postUpdatePassword() {
        Http.post {
            url = "https://www.loan-service.example/YTWS/Login.asmx/ResetPsw"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            params {
                "Mobile" - findViewById<EditText>(R.id.phone_number).text.toString()
                "PassWord" - findViewById<EditText>(R.id.password).text.toString()
                "Code" - findViewById<EditText>(R.id.safe_code).text.toString()
            }
            onStart {
                showLoading()
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<String>>(bytes.asString())
                if(bean.isSuccess){
                    // Credentials are saved on app only after the server accepts the reset; the
                    // server message is toasted whether or not it succeeded.
                    app.setMobile(findViewById<EditText>(R.id.phone_number).text.toString())
                    app.setPassword(findViewById<EditText>(R.id.password).text.toString())
                    finish()
                }
                toast(this@UpdatePasswordActivity, bean.message)
            }
            onFinish {
                dismissLoading()
            }
            // After a network failure the screen stays open with the entered values kept, and the
            // code button is made usable again.
            onFail { volleyError ->
                toastVolleyError(this@UpdatePasswordActivity, volleyError)
                findViewById<Button>(R.id.btn_get).text = "重新获取"
                findViewById<Button>(R.id.btn_get).isEnabled = true
            }
        }
    }

    /**
     * Checks run in order (phone empty, phone format, password empty, password length, code empty)
     * and stop at the first failure with a toast and false.
     */
    private fun checkvalue(): Boolean {
        val phoneEdit = findViewById<EditText>(R.id.phone_number).text
        if (phoneEdit == null || phoneEdit.isEmpty()) {
            toast(this, "请填写手机号")
            return false
        } else if (!ValidatorUtils.isValidPhone(findViewById<EditText>(R.id.phone_number).text.toString())) {
            toast(this, "手机号格式不正确")
            return false
        }
        val passwordEdit = findViewById<EditText>(R.id.password).text
        if (passwordEdit == null || passwordEdit.isEmpty()) {
            toast(this, "请输入密码")
            return false
        } else if ((findViewById<EditText>(R.id.password).text.length).let { it < 6 || it > 15 }) {
            toast(this, "密码为6-15位字符")
            return false
        }
        val yanzhengEdit = findViewById<EditText>(R.id.safe_code).text
        if (yanzhengEdit == null || yanzhengEdit.isEmpty()) {
            toast(this, "请填写验证码")
            return false
        }
        return true
    }

    /**
     * Cancelling stops further ticks from updating the button of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
