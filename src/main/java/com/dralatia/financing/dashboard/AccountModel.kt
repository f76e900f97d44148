package com.dralatia.financing.dashboard

import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import io.xujiaji.xmvp.contracts.XContract

/**
 * 存管账户：取开户 (toloanregisterbind)、绑卡 (toloanfastpay)、迁移 (toloanaccountmigrate) 银行页的表单参数
 */
class AccountModel : XContract.Model {

    fun requestOpenAccountParam(session: String, name: String, cardId: String, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        requestParam("https://api.finance.example/YTWS/Member.asmx/OpenAccountParam", session, mapOf("name" to name, "cardId" to cardId), success, fail)
    }

    fun requestBindCardParam(session: String, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        requestParam("https://api.finance.example/YTWS/Member.asmx/BindCardParam", session, emptyMap(), success, fail)
    }

    fun requestRemovalParam(session: String, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        requestParam("https://api.finance.example/YTWS/Member.asmx/MigrateParam", session, emptyMap(), success, fail)
    }

    private fun requestParam(path: String, session: String, form: Map<String, String>, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        Http.post {
            url = path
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
}
