package com.dralatia.financing.presenter

import com.dralatia.financing.contract.AccountContract
import com.dralatia.financing.dashboard.AccountModel
import io.xujiaji.xmvp.presenters.XBasePresenter

/**
 * Each method hands its success result to the matching view callback and any failure to the shared
 * onFailure, so one failure handler serves all three requests.
 */
class AccountPresenter : XBasePresenter<AccountContract.View, AccountModel>(), AccountContract.Presenter {

    override fun openAccount(session: String, name: String, cardId: String) {
        b.requestOpenAccountParam(session, name, cardId, success = {
            a.onOpenAccountParam(it)
        }, fail = {
            a.onFailure(it)
        })
    }

    override fun bindCard(session: String) {
        b.requestBindCardParam(session, success = {
            a.onBindCardParam(it)
        }, fail = {
            a.onFailure(it)
        })
    }

    override fun removeCard(session: String) {
        b.requestRemovalParam(session, success = {
            a.onRemovalParam(it)
        }, fail = {
            a.onFailure(it)
        })
    }

}
