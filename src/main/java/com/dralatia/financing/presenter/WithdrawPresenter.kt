/*
 * Asks the model for withdrawal parameters built from the session, arrival-time choice and amount,
 * then either forwards them to the view's toWithdraw or shows the failure message.
 */
package com.dralatia.financing.presenter

import com.dralatia.financing.contract.WithdrawContract
import com.dralatia.financing.dashboard.WithdrawModel
import io.xujiaji.xmvp.presenters.XBasePresenter

class WithdrawPresenter : XBasePresenter<WithdrawContract.View, WithdrawModel>(), WithdrawContract.Presenter {
    override fun postWithdrawParam(session: String, WithdrawsArrivalTime: String, money: String) {

        model.requestWithdrawParam(session,WithdrawsArrivalTime,money,{
            params ->
            view.toWithdraw(params)
        },{
            message ->
            view.showMessage(message)
        })
    }
}
