/*
 * postData takes the same type string that ProjectModel.loadProjects sends as ptype. The View
 * receives the resulting list or a message.
 */
package com.dralatia.financing.contract

import com.dralatia.financing.bean.ProjectBean
import io.xujiaji.xmvp.contracts.XContract

/**
 * 项目列表
 */
interface ProjectContract {

    interface View : XContract.View {
        fun loadData(projectList: List<ProjectBean>)

        fun showMessage(message: String)
    }

    interface Presenter : XContract.Presenter {
        fun postData(type: String)
    }
}
