/*
 * Configures a request when invoked with a RequestWrapper: it sets the URL, a platform header, the
 * cookie, and five form parameters, then attaches response handlers. On success the same body is
 * read twice, as ResponseBean<Int> for the success flag and message, and as a JSONObject for
 * LDCount.
 */
package com.dralatia.financing.dashboard

import com.ohmerhe.kolley.request.RequestWrapper
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.utils.log.L
import org.json.JSONObject

/**
 * 配置请求成功、请求失败的结果
 *
 */
class LoanQueryRequestConfig(private val url: String, private val cookie: String, private val pid: String, private val money: String, private val range: String, private val ucid0: String, private val ucid1: String, private val onSuccess: (hint: String, canUseLDCount: Boolean) -> Unit, private val onFailure: (hint: String) -> Unit) : (RequestWrapper) -> Unit {
    override fun invoke(receiver: RequestWrapper) {
        receiver.url = url
        receiver.headers {
            "platform" - "Android"
            "Cookie" - cookie
        }
        receiver.params {
            "pid" - pid
            "money" - money
            "range" - range
            "ucid0" - ucid0
            "ucid1" - ucid1
        }
        receiver.onSuccess { jsonResult ->
            val result = Gson().fromJson<ResponseBean<Int>>(jsonResult.asString())
            L.e(result.toString())
            // optInt yields 0 when LDCount is missing, so canUseLDCount is then false; LDCount 3
            // gives true. A response whose flag is not success sends its message to onFailure.
            if (result.isSuccess) onSuccess(result.message, JSONObject(jsonResult.asString()).optInt("LDCount") > 0) else onFailure(result.message)
        }
        // The error itself is dropped, so the caller gets only this fixed hint.
        receiver.onFail { error -> onFailure("网络请求失败") }
    }
}
