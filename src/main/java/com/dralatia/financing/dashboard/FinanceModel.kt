package com.dralatia.financing.dashboard

import com.dralatia.loan.utils.MoneyFormatter.IdCardMasker
import com.dorronix.libaray.ext.asString
import com.ohmerhe.kolley.request.Http
import org.json.JSONObject

// 数据获取
class FinanceModel {
    // 数据总览数据获取
    fun getDataOverview(onSuccess: (days: String, averageInvestment: String, profit: String) -> Unit, onError: (String) -> Unit){
        Http.post {
            url = "http://www.dralatia.com/Service/getDataShow"
            d { a("platform", "Android") }
            this.onSuccess {
                val dataOverview = JSONObject(it.asString).optJSONObject("dataOverview")

                val investSum = dataOverview.optJSONObject("investSum")
                val averageInvestment = IdCardMasker.toTenThousandUnit(investSum.optString("account")) + "万人"

                val earnings = dataOverview.optJSONObject("earnings")
                // 两次换算：元 -> 万 -> 亿
                val profit = IdCardMasker.toTenThousandUnit(IdCardMasker.toTenThousandUnit(earnings.optString("interest"))) + "亿元"

                // The day count comes from investNumber.count and gets only a "天" suffix, with no
                // unit conversion.
                val investCount = dataOverview.optJSONObject("investNumber")
                val days = investCount.optString("count") + "天"

                // Arguments follow the callback's declared order (days, averageInvestment,
                // profit), not the order they are read above.
                onSuccess(days, averageInvestment, profit)
            }
            onFail {
                // Every failure reports the same fixed message; the underlying cause is not passed
                // on.
                onError("网络请求失败")
            }

        }
    }

    // 最实时投资
    class LatestInvestment(
            private val avaterUrl: String,
            private val nickname: String,
            private val phone: String,
            private val projectName: String,
            private val money: String,
            private val date: String
    )
}
