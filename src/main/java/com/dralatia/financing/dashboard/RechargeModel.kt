package com.dralatia.financing.dashboard

import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import io.xujiaji.xmvp.contracts.XContract

/**
 * 充值：取银行充值页 (toloanrecharge.action) 的表单参数
 */
class RechargeModel : XContract.Model {

    fun requestRechargeParam(session: String, type: String, money: String, onOk: (ByteArray) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/RechargeParam"
            headers {
                "platform" - "Android"
                "Cookie" - session
            }
            params {
                "type" - type
                "money" - money
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<String>>(bytes.asString())
                val data: String? = bean.data
                if (bean.isSuccess && data != null) onOk(data.toByteArray()) else onErr(bean.message)
            }
            onFail {
                onErr("网络请求失败")
            }
        }
    }
}
