package com.dralatia.financing.ui.activity

import android.content.Intent
import android.graphics.Color
import com.b.a.b.d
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

        StatusBarUtil.setColor(this@SplashActivity, Color.parseColor("#00000000"), 0)

        runDelayed(2000L) {
            if (!app.isGuideShown()) {
                startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
                app.setGuideShown(true)
                finish()
            } else {
                autoLogin()
            }
        }


    }

    private fun autoLogin() {

        val name = app.getUserName()
        val pwd = app.getPassword()
        if (name.length <= 0 || pwd.length <= 0) {
            goNext()
        } else {
            val vv = d.d()
            vv {

                a("https://api.finance.example/YTWS/Login.asmx/UserLogin")

                a(this@SplashActivity)

                // request headers
                d {
                    a("platform", "Android")
                }

                // form parameters
                c {
                    a("name", name)
                    a("pwd", pwd)
                }

                // response body
                b { bytes ->

                    val bean = Gson().fromJson<LoginResponseBean>(bytes.asString())
                    if (bean.isSuccess()) {
                        app.setUid(bean.uid)
                        app.setLoggedIn(true)
                        app.setSessionId(bean.sessionid)
                        requestUserinfo()
                    } else {
                        app.setLoggedIn(false)
                        goNext()
                    }
                }

                // request failed
                a { volleyError: com.android.volley.VolleyError ->
                    this@SplashActivity.toastVolleyError(volleyError)
                    app.setLoggedIn(false)
                    goNext()
                }
            }
        }
    }

    private fun requestUserinfo() {
        val vv = d.d()
        vv {

            a("https://api.finance.example/YTWS/member.asmx/QueryUserInfo")

            // request headers
            d {
                a("platform", "Android")
                a("Cookie", app.getCookie())
            }

            // response body
            b { bytes ->
                L.f(bytes.asString())

                val bean = Gson().fromJson<ResponseBean<UserBean>>(bytes.asString())
                L.e(bean.toString())
                if (bean.isSuccess()) {
                    app.setUserInfo(bean.data)
                }

            }

            // request failed
            a { volleyError: com.android.volley.VolleyError ->
                this@SplashActivity.toastVolleyError(volleyError)
            }

            // runs once the request is done
            b { ->
                goNext()
            }
        }

    }

    private fun goNext() {
        if (app.isFingerEnabled() && app.isLoggedIn()) {
            val intent = Intent(this@SplashActivity, FingerActivity::class.java)
            intent.putExtra("id", 0)
            startActivity(intent)
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        finish()
    }
}
