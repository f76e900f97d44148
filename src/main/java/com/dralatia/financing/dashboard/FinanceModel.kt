/*
 * Fetches finance dashboard data over HTTP POST, with the platform header set to Android, and
 * hands the parsed result to caller-supplied success or error callbacks. The methods are
 * independent and share no state, so they can be called in any order. getDataOverview reads raw
 * JSON fields into display strings. The other three methods parse a ResponseBean envelope with
 * Gson and check its success flag and data before calling onOk. Any transport failure reports the
 * same fixed message instead of the underlying error.
 */
package com.dralatia.financing.dashboard

import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.asString
import com.ohmerhe.kolley.request.Http
import org.json.JSONObject
import com.dralatia.financing.bean.BannerBean
import com.dralatia.financing.bean.HuoQiBean
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import io.xujiaji.xmvp.contracts.XContract

// 数据获取
class FinanceModel : XContract.Model {
    // 数据总览数据获取
    fun getDataOverview(onSuccess: (days: String, userNum: String, profit: String) -> Unit, onError: (String) -> Unit){
        Http.post {
            url = "http://www.dralatia.com/Service/getDataShow"
            headers { "platform" - "Android" }
            this.onSuccess {
                // The parsing expects the response to hold a dataOverview object containing
                // investSum, earnings and investNumber objects.
                val dataOverview = JSONObject(it.asString()).optJSONObject("dataOverview")

                val investSum = dataOverview.optJSONObject("investSum")
                // The user count comes from investSum's account field, not from a user field, and
                // is suffixed with 万人.
                val userNum = MoneyFormatter.toTenThousandUnit(investSum.optString("account")) + "万人"

                val earnings = dataOverview.optJSONObject("earnings")
                // 两次换算：元 -> 万 -> 亿
                val profit = MoneyFormatter.toTenThousandUnit(MoneyFormatter.toTenThousandUnit(earnings.optString("interest"))) + "亿元"

                val investNumber = dataOverview.optJSONObject("investNumber")
                // org.json's optString returns an empty string for a missing count, so days would
                // then be just 天.
                val days = investNumber.optString("count") + "天"

                // Arguments follow the callback's declared order (days, userNum,
                // profit), not the order they are read above.
                onSuccess(days, userNum, profit)
            }
            onFail {
                // The failure cause is dropped, and callers only receive this fixed text.
                onError("网络请求失败")
            }

        }
    }

    // 首页 banner
    fun getBanner(onOk: (List<BannerBean>) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Index.asmx/BannerList"
            headers { "platform" - "Android" }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<List<BannerBean>>>(bytes.asString())
                // A successful response with null data yields an empty list rather than an error.
                if (bean.isSuccess) onOk(bean.data ?: emptyList()) else onErr(bean.message)
            }
            onFail {
                onErr("网络请求失败")
            }
        }
    }

    // 活期
    fun getHuoQi(onOk: (HuoQiBean) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Project.asmx/HuoQi"
            headers { "platform" - "Android" }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<HuoQiBean>>(bytes.asString())
                val data: HuoQiBean? = bean.data
                // A successful response without data is treated as an error and passes the
                // server's message to onErr.
                if (bean.isSuccess && data != null) onOk(data) else onErr(bean.message)
            }
            onFail {
                onErr("网络请求失败")
            }
        }
    }

    // 新手福利：ListP "37_41_42" 的第一个项目
    fun getNewUser(onOk: (ProjectBean) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/WS/Project.asmx/ListP"
            headers { "platform" - "Android" }
            // The ptype value selects which project types ListP returns.
            params { "ptype" - "37_41_42" }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<List<ProjectBean>>>(bytes.asString())
                val first: ProjectBean? = bean.data?.firstOrNull()
                // Only the first project is used, so an empty or null list goes to onErr even when
                // isSuccess is true.
                if (bean.isSuccess && first != null) onOk(first) else onErr(bean.message)
            }
            onFail {
                onErr("网络请求失败")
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
