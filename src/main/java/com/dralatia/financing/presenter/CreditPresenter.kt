package com.dralatia.financing.presenter

import com.dralatia.financing.contract.CreditContract
import com.dralatia.financing.dashboard.CreditModel
import io.xujiaji.xmvp.presenters.XBasePresenter

class CreditPresenter : XBasePresenter<CreditContract.View, CreditModel>(), CreditContract.Presenter {

    /**
     * The list result goes to showCreditList, and a failure goes to showMessage instead.
     */
    override fun fetchCreditList() {
        model.requestCreditList(success = {
            view.showCreditList(it)
        }, fail = {
            view.showMessage(it)
        })
    }

}
