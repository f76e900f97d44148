/*
 * Configures a request with the same headers and success/failure routing as the loan query, but it
 * sends only money and parses the body as ResponseBean<TradeBean>.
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
class MoneyRequestConfig(private val url: String, private val cookie: String, private val money: String, private val onSuccess: (hint: String, canUseLDCount: Boolean) -> Unit, private val onFailure: (hint: String) -> Unit) : (RequestWrapper) -> Unit {
    override fun invoke(receiver: RequestWrapper) {
        receiver.url = url
        receiver.headers {
            "platform" - "Android"
            "Cookie" - cookie
        }
        receiver.params {
            "money" - money
        }
        receiver.onSuccess { jsonResult ->
            val result = Gson().fromJson<ResponseBean<TradeBean>>(jsonResult.asString())
            L.e(result.toString())
            // Only the message and the LDCount flag reach onSuccess. The parsed TradeBean payload
            // is not handed on. A missing LDCount counts as 0, giving false.
            if (result.isSuccess) onSuccess(result.message, JSONObject(jsonResult.asString()).optInt("LDCount") > 0) else onFailure(result.message)
        }
        // Transport failures ignore the error and always report the same fixed hint.
        receiver.onFail { error -> onFailure("网络请求失败") }
    }
}
