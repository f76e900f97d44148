/*
 * Fetches a project list from ListP with a fixed ptype and no session, handing callers a non-null
 * ProjectBean list or the server's message. ProjectModel makes the same call with a type chosen by
 * the caller.
 */
package com.dralatia.financing.dashboard

import com.dralatia.financing.bean.ProjectBean
import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import io.xujiaji.xmvp.contracts.XContract

/**
 * 信用债权列表 (ListP, ptype "49")
 */
class CreditModel : XContract.Model {

    fun requestCreditList(success: (List<ProjectBean>) -> Unit, fail: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/WS/Project.asmx/ListP"
            headers {
                "platform" - "Android"
            }
            params {
                "ptype" - "49"
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<List<ProjectBean>>>(bytes.asString())
                // A success reply without data becomes an empty list, so success never receives
                // null. A failed reply passes the server's message on.
                if (bean.isSuccess) success(bean.data ?: emptyList()) else fail(bean.message)
            }
            onFail {
                fail("网络请求失败")
            }
        }
    }
}
