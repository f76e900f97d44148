/*
 * Requests recharge parameters for a session, type and amount from the model; on success the view
 * receives them through toRecharge, otherwise it shows the model's message.
 */
package com.dralatia.financing.presenter

import com.dralatia.financing.contract.RechargeContract
import com.dralatia.financing.dashboard.RechargeModel
import io.xujiaji.xmvp.presenters.XBasePresenter

class RechargePresenter : XBasePresenter<RechargeContract.View, RechargeModel>(), RechargeContract.Presenter{
    override fun postRechargeParam(session: String, type: String, money: String) {
        model.requestRechargeParam(session,type,money,{params ->
            view.toRecharge(params)
        },{message ->
            view.showMessage(message)
        })
    }


}
