/*
 * Talks to the login service for sign-in, the user record, verification codes and registration.
 * Each call reports its outcome through one callback that carries a success flag plus non-null
 * values. Registration depends on call order: sendVerifyCode yields a session string that register
 * must send back as its Cookie. Transport failures arrive with empty strings or a blank UserBean
 * and one fixed message.
 */
package com.dralatia.financing.dashboard

import com.dralatia.financing.bean.UserBean
import com.dralatia.loan.bean.response.LoginResponseBean
import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import io.xujiaji.xmvp.contracts.XContract

/**
 * 登录、用户信息、验证码、注册
 */
class LoginModel : XContract.Model {

    // 登录：成功时带回 uid 与 sessionid
    fun login(mobile: String, passwd: String, callback: (isSuccess: Boolean, uid: String, sessionId: String, message: String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Login.asmx/UserLogin"
            headers {
                "platform" - "Android"
            }
            params {
                "name" - mobile
                "pwd" - passwd
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<LoginResponseBean>(bytes.asString())
                // A null uid or sessionid is replaced with an empty string so the callback's
                // parameters stay non-null. Callers must decide on the flag, not on those strings.
                callback(bean.isSuccess(), bean.uid ?: "", bean.sessionid ?: "", bean.message)
            }
            onFail {
                callback(false, "", "", "网络请求失败")
            }
        }
    }

    // 用户信息：sessionId 已是完整的 Cookie 值
    fun getUserInfo(sessionId: String, callback: (isSuccess: Boolean, userBean: UserBean, message: String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/member.asmx/QueryUserInfo"
            headers {
                "platform" - "Android"
                "Cookie" - sessionId
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<UserBean>>(bytes.asString())
                // Success requires both a success reply and non-null data. Otherwise the callback
                // still gets a default UserBean, every field null or zero, so the non-null
                // parameter is always satisfied.
                callback(bean.isSuccess && bean.data != null, bean.data ?: UserBean(), bean.message)
            }
            onFail {
                callback(false, UserBean(), "网络请求失败")
            }
        }
    }

    // 注册验证码：带回新的 sessionid（注册时作为 Cookie）
    fun sendVerifyCode(mobile: String, callback: (isSuccess: Boolean, sessionId: String, message: String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Login.asmx/SendCode"
            headers {
                "platform" - "Android"
            }
            params {
                "mobile" - mobile
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<Map<String, String>>>(bytes.asString())
                // The session comes from the "sessionid" entry of a map-shaped data object. If
                // data or that entry is missing, the callback receives an empty string even on
                // success.
                callback(bean.isSuccess, bean.data?.get("sessionid") ?: "", bean.message)
            }
            onFail {
                callback(false, "", "网络请求失败")
            }
        }
    }

    // 注册：Cookie 为发送验证码时的 session
    fun register(sessionId: String, mobile: String, passwd: String, code: String, recommendmobile: String, callback: (isSuccess: Boolean, message: String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Login.asmx/Register"
            headers {
                "platform" - "Android"
                "Cookie" - sessionId
            }
            // All four fields are sent on every call exactly as given, recommendmobile included.
            params {
                "mobile" - mobile
                "pwd" - passwd
                "code" - code
                "recommendmobile" - recommendmobile
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<Any>>(bytes.asString())
                callback(bean.isSuccess, bean.message)
            }
            onFail {
                callback(false, "网络请求失败")
            }
        }
    }
}
