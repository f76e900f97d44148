/*
 * Pairs a Presenter that has one no-argument fetch with a View that receives the resulting
 * ProjectBean list or a message.
 */
package com.dralatia.financing.contract

import com.dralatia.financing.bean.ProjectBean
import io.xujiaji.xmvp.contracts.XContract

/**
 * 信用债权列表
 */
interface CreditContract {

    interface View : XContract.View {
        fun showCreditList(projectList: List<ProjectBean>)

        fun showMessage(message: String)
    }

    interface Presenter : XContract.Presenter {
        fun fetchCreditList()
    }
}
