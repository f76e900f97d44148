/*
 * Turns login, user-info, verification-code and registration requests into model calls, and routes
 * each callback's result to the view: successes go to dedicated view methods and failures go to
 * messages. Registration chains into postLogin with the same credentials, so a registered user
 * ends in loginSuccess or loginFailed.
 */
package com.dralatia.financing.presenter

import com.dralatia.financing.contract.LoginContract
import com.dralatia.financing.dashboard.LoginModel
import io.xujiaji.xmvp.presenters.XBasePresenter

class LoginPresenter : XBasePresenter<LoginContract.View, LoginModel>(), LoginContract.Presenter {

    override fun postLogin(mobile: String, passwd: String) {
        model.login(mobile, passwd) { isSuccess, uid, sessionId, message ->
            if (isSuccess) {
                view.loginSuccess(uid, sessionId)
            } else {
                // On failure only the message reaches the view; uid and sessionId are dropped.
                view.loginFailed(message)
            }
        }
    }

    override fun postUserInfo(sessionId: String) {
        model.getUserInfo(sessionId){isSuccess, userBean, message ->
            if (isSuccess) {
                view.loadUserSuccess(userBean)
            } else {
                view.showMessage(message)
            }
        }
    }


    override fun postVerifyCode(mobile: String) {
        model.sendVerifyCode(mobile) { isSuccess, sessionId, message ->

            if (isSuccess) {
                view.startCount()
            } else {
                view.finishCount()
            }
            // This runs on success and failure alike, and the sessionId is saved either way,
            // because postRegister later needs it as its first argument.
            view.showMessage(message)
            view.saveSession(sessionId)
        }
    }

    override fun postRegister(sessionId: String, mobile: String, passwd: String, code: String, recommendmobile: String) {
        model.register(sessionId,mobile, passwd, code, recommendmobile) { isSuccess, message ->

            // a successful registration logs the user in right away
            if (isSuccess) {
                postLogin(mobile, passwd)
            }
            view.showMessage(message)
        }
    }
}
