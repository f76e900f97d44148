package com.dralatia.financing.dashboard

import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http

/**
 * Asks the member service's [method] for the form a bank page is posted with: the reply's data is that urlencoded form,
 * handed on as bytes (WebActivity posts them).
 */
internal fun requestBankForm(method: String, session: String, form: Map<String, String>, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
    Http.post {
        url = "https://api.finance.example/YTWS/Member.asmx/$method"
        headers {
            "platform" - "Android"
            "Cookie" - session
        }
        params {
            form.forEach { (key, value) -> key - value }
        }
        onSuccess { bytes ->
            val bean = Gson().fromJson<ResponseBean<String>>(bytes.asString())
            val data: String? = bean.data
            if (bean.isSuccess && data != null) success(data.toByteArray()) else fail(bean.message)
        }
        onFail {
            fail("网络请求失败")
        }
    }
}
