/*
 * postRechargeParam's arguments match RechargeModel.requestRechargeParam, whose success bytes have
 * the type toRecharge takes.
 */
package com.dralatia.financing.contract

import io.xujiaji.xmvp.contracts.XContract

/**
 * 充值
 */
interface RechargeContract {

    interface View : XContract.View {
        fun showMessage(message: String)

        fun toRecharge(params: ByteArray)
    }

    interface Presenter : XContract.Presenter {
        fun postRechargeParam(session: String, type: String, money: String)
    }
}
