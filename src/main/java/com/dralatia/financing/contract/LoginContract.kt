/*
 * Declares the login and registration View and Presenter. The Presenter's inputs line up with
 * LoginModel's four calls, and postRegister's sessionId is the value LoginModel.register sends as
 * its Cookie. loginSuccess carries the uid and session string that LoginModel.login yields.
 */
package com.dralatia.financing.contract

import com.dralatia.financing.bean.UserBean
import io.xujiaji.xmvp.contracts.XContract

/**
 * 登录 / 注册
 */
interface LoginContract {

    interface View : XContract.View {
        fun startCount()

        fun finishCount()

        fun loginSuccess(u_id: String, u_sessionId: String)

        fun loginFailed(message: String)

        fun loadUserSuccess(userBean: UserBean)

        fun showMessage(message: String)

        fun saveSession(sessionId: String)
    }

    interface Presenter : XContract.Presenter {
        fun postLogin(mobile: String, passwd: String)

        fun postUserInfo(sessionId: String)

        fun postVerifyCode(mobile: String)

        fun postRegister(sessionId: String, mobile: String, passwd: String, code: String, recommendmobile: String)
    }
}
