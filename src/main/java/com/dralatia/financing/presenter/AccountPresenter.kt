package com.dralatia.financing.presenter

import com.dralatia.financing.contract.AccountContract
import com.dralatia.financing.dashboard.AccountModel
import io.xujiaji.xmvp.presenters.XBasePresenter

/**
 * Each method hands its success result to the matching view callback and any failure to the shared
 * showMessage, so one failure handler serves all three requests.
 */
class AccountPresenter : XBasePresenter<AccountContract.View, AccountModel>(), AccountContract.Presenter {

    override fun openAccount(session: String, name: String, cardId: String) {
        model.requestOpenAccountParam(session, name, cardId, success = {
            view.openAccountSuccess(it)
        }, fail = {
            view.showMessage(it)
        })
    }

    override fun bindCard(session: String) {
        model.requestBindCardParam(session, success = {
            view.bindCardSuccess(it)
        }, fail = {
            view.showMessage(it)
        })
    }

    override fun removeCard(session: String) {
        model.requestRemovalParam(session, success = {
            view.removalSuccess(it)
        }, fail = {
            view.showMessage(it)
        })
    }

}
