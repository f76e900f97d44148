/*
 * Shows a splash screen, then after two seconds decides where the user goes. A first launch opens
 * the guide; otherwise stored credentials, if any, are posted to the login endpoint, and on
 * success the uid, login state and session id are saved before the user profile is fetched with
 * that session id as the Cookie header. Every path ends in goNext, which picks the fingerprint
 * screen or the main screen and finishes the splash.
 */
package com.dralatia.financing.ui.activity

import android.content.Intent
import android.graphics.Color
import com.android.volley.VolleyError
import com.ohmerhe.kolley.request.Http
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.StatusBarUtil
import com.dralatia.financing.bean.UserBean
import com.dralatia.financing.ui.activity.settings.FingerActivity
import com.dralatia.loan.bean.response.LoginResponseBean
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.runDelayed
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.log.L

class SplashActivity : BaseActivity() {


    override val contentId: Int
        get() = R.layout.activity_splash


    override fun onInit() {
        super.onInit()

        // Fully transparent colour, so the splash layout shows through the status bar.
        StatusBarUtil.setColor(this@SplashActivity, Color.parseColor("#00000000"), 0)

        // The two-second wait keeps the splash visible before any navigation or network call
        // starts.
        runDelayed(2000L) {
            // When the flag is false the guide is shown and the flag is set, so later launches
            // skip it and go to autoLogin.
            if (!app.isFirstInstalled()) {
                startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
                app.setFirstInstalled(true)
                finish()
            } else {
                autoLogin()
            }
        }


    }

    private fun autoLogin() {

        val name = app.getMobile()
        val pwd = app.getPassword()
        // Either credential being empty means there is nothing to log in with, so navigation
        // happens at once and the stored login state is left untouched.
        if (name.length <= 0 || pwd.length <= 0) {
            goNext()
        } else {
            Http.post {

                url = "https://api.finance.example/YTWS/Login.asmx/UserLogin"

                tag = this@SplashActivity

                // request headers
                headers {
                    "platform" - "Android"
                }

                // form parameters
                params {
                    "name" - name
                    "pwd" - pwd
                }

                // response body
                onSuccess { bytes ->

                    val bean = Gson().fromJson<LoginResponseBean>(bytes.asString())
                    // The session id must be stored before requestUserinfo runs, because that
                    // request reads it for its Cookie header.
                    if (bean.isSuccess()) {
                        app.uid = bean.uid
                        app.setLoginState(true)
                        app.setSessionId(bean.sessionid)
                        requestUserinfo()
                    } else {
                        app.setLoginState(false)
                        goNext()
                    }
                }

                // request failed
                onFail { volleyError: VolleyError ->
                    this@SplashActivity.toastVolleyError(volleyError)
                    // A network failure clears the login state, so goNext opens MainActivity
                    // rather than the fingerprint screen.
                    app.setLoginState(false)
                    goNext()
                }
            }
        }
    }

    private fun requestUserinfo() {
        Http.post {

            url = "https://api.finance.example/YTWS/member.asmx/QueryUserInfo"

            // request headers
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }

            // response body
            onSuccess { bytes ->
                L.f(bytes.asString())

                // ResponseBean wraps the UserBean in data, and Current_user is replaced only on
                // success, otherwise keeping its earlier value.
                val bean = Gson().fromJson<ResponseBean<UserBean>>(bytes.asString())
                L.e(bean.toString())
                if (bean.isSuccess()) {
                    app.Current_user = bean.data
                }

            }

            // request failed
            onFail { volleyError: VolleyError ->
                this@SplashActivity.toastVolleyError(volleyError)
            }

            // runs once the request is done
            onFinish {
                // goNext sits here rather than in onSuccess, so navigation follows the request
                // even when no profile is returned.
                goNext()
            }
        }

    }

    private fun goNext() {
        // Both checks must pass: for example, a finger code that is on with a failed login still
        // opens MainActivity.
        if (app.isFingerCode() && app.isLogin()) {
            val intent = Intent(this@SplashActivity, FingerActivity::class.java)
            intent.putExtra("id", 0)
            startActivity(intent)
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        // Finishing in both branches removes the splash from the back stack.
        finish()
    }
}
