/*
 * Holds app-wide login, user and account state, and keeps session, password, mobile and flag
 * values in a lazily built DataKeeper. At startup it sets up HTTP, sharing and analytics. A
 * lifecycle callback counts started activities to tell when the app goes to the background and
 * comes back. When the fingerprint flag and login are both set, it opens FingerActivity after an
 * absence of 30 seconds or more. Logging out through setLoginState clears the stored credentials
 * and the in-memory user and account.
 */
package com.dralatia.financing.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import com.dralatia.financing.R
import com.dralatia.financing.bean.AccountBean
import com.dralatia.financing.bean.UserBean
import com.dralatia.financing.ui.activity.settings.FingerActivity
import com.ohmerhe.kolley.request.Http
import com.dorronix.libaray.utils.cipher.DataKeeper
import com.dorronix.libaray.utils.log.L
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import java.util.Date

class KApplication : Application() {

    /**
     * Assigned in onCreate, so every getter and setter below needs onCreate to have run; the
     * DataKeeper itself is only built on the first access to value.
     */
    lateinit var mDataKeeper: Lazy<DataKeeper>//sp工具类

    lateinit var Current_user: UserBean

    private var loginState = false//登录标记

    /**
     * Number of activities currently started; zero means the app is in the background.
     */
    private var count = 0

    /**
     * -2 before the app has ever gone to the background, a millisecond timestamp once it has, and
     * -1 after the checks below reset it.
     */
    private var time: Long = -2

    lateinit var uid: String

    var account = AccountBean()

    fun isLogin(): Boolean {
        return loginState
    }

    fun setLoginState(isLogin: Boolean) {
        this.loginState = isLogin
        // Logging out clears the stored session, password and fingerprint flag and replaces user
        // and account with empty objects; logging in only sets the flag.
        if (!isLogin) {
            uid = ""
            setSessionId("")
            setPassword("")
            Current_user = UserBean()
            account = AccountBean()
            setFingerCode(false)
        }
    }

    init {
        // Runs at construction, before any activity exists, so every activity starts in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun onCreate() {
        super.onCreate()
        Http.init(this)
        //sp工具类
        mDataKeeper = lazy {
            DataKeeper(this, resources.getString(R.string.app_name))
        }
        //初始化
        Current_user = UserBean()
        Config.DEBUG = false

        // 设置微信AppID是别  AppSecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // 设置QQ平台的appID和appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        UMShareAPI.get(this)
        //初始化统计分析
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)// 统计配置


        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                L.e("onActivityCreated()")
            }

            override fun onActivityStarted(activity: Activity?) {
                L.e("onActivityStarted()")
                // 回到前台时，离开超过30秒且已登录并开启指纹，则跳转指纹验证
                if (count == 0) {
                    L.e(">>>>>>>>>>>>>>>>>>>切到前台  lifecycle")


                    if (-2L != time) {
                        // Example: backgrounded at 100000 ms and back at 140000 ms gives 40000 >=
                        // 30000, so the check runs; back at 120000 ms instead resets time to -1.
                        if (Date().time - time >= 30 * 1000) {
                            if (isFingerCode() && isLogin()) {
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started from the Application context.
                                startActivity(Intent(this@KApplication, FingerActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }
                        } else {
                            time = -1
                        }
                    }

                } else {
                    // On a cold start time is still -2, so the fingerprint screen opens when a
                    // second activity starts.
                    if (-2L == time && isFingerCode() && isLogin()) {
                        startActivity(Intent(this@KApplication, FingerActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    time = -1
                }
                count++
            }

            override fun onActivityResumed(activity: Activity?) {

            }

            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityStopped(activity: Activity?) {
                count--
                if (count == 0) {
                    L.e("tag>>>>>>>>>>>>>>>>>>>切到后台  lifecycle")
                    // The stored time lets onActivityStarted measure how long the app stayed in
                    // the background.
                    time = Date().time
                } else {
                    time = -1
                }

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

        })

    }

    fun getSessionId(): String {
        // Falls back to no_sessionId when the key is absent, and to an empty string if the keeper
        // returns null.
        return mDataKeeper.value.getString("sessionId", "no_sessionId") ?: ""
    }

    fun setSessionId(sessionId: String) {
        // Stored with an ASP.NET_SessionId= prefix, in cookie name=value form.
        mDataKeeper.value.putString("sessionId", "ASP.NET_SessionId=" + sessionId)
    }

    fun getPassword(): String {
        return mDataKeeper.value.getString("password", "") ?: ""
    }

    fun setPassword(password: String) {
        mDataKeeper.value.putString("password", password)
    }

    fun getMobile(): String {
        return mDataKeeper.value.getString("mobile", "") ?: ""
    }

    fun setMobile(mobile: String) {
        mDataKeeper.value.putString("mobile", mobile)
    }

    fun isFingerCode(): Boolean {
        return mDataKeeper.value.getBoolean("fingerCode", false)
    }

    fun setFingerCode(b: Boolean) {
        mDataKeeper.value.putBoolean("fingerCode", b)
    }

    fun isFirstInstalled(): Boolean {
        return mDataKeeper.value.getBoolean("isFirstInstalled", false)
    }

    fun setFirstInstalled(b: Boolean) {
        mDataKeeper.value.putBoolean("isFirstInstalled", b)
    }
}
