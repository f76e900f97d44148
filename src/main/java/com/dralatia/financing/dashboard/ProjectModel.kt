/*
 * Loads a project list for whatever ptype the caller passes, unchecked and without a session, from
 * the same ListP endpoint CreditModel uses.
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
 * 项目列表 (ListP)：type 为 "44"、"45"、"39_40_49"、"37_41_42"
 */
class ProjectModel : XContract.Model {

    fun loadProjects(type: String, onOk: (List<ProjectBean>) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/WS/Project.asmx/ListP"
            headers {
                "platform" - "Android"
            }
            params {
                "ptype" - type
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<List<ProjectBean>>>(bytes.asString())
                // Null data in a success reply becomes an empty list, so onOk always receives a
                // list. onErr gets the server's message, or a fixed one from onFail.
                if (bean.isSuccess) onOk(bean.data ?: emptyList()) else onErr(bean.message)
            }
            onFail {
                onErr("网络请求失败")
            }
        }
    }
}
