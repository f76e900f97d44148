package com.dralatia.financing.dashboard

import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import io.xujiaji.xmvp.contracts.XContract

/**
 * 提现：取银行提现页 (toloanwithdraws.action) 的表单参数
 */
class WithdrawModel : XContract.Model {

    fun requestWithdrawParam(session: String, WithdrawsArrivalTime: String, money: String, onOk: (ByteArray) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/WithdrawParam"
            headers {
                "platform" - "Android"
                "Cookie" - session
            }
            params {
                "WithdrawsArrivalTime" - WithdrawsArrivalTime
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
