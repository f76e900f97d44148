/*
 * Declares a Presenter that takes a session, WithdrawsArrivalTime and money, and a View that
 * receives form bytes or a message.
 */
package com.dralatia.financing.contract

import io.xujiaji.xmvp.contracts.XContract

/**
 * 提现
 */
interface WithdrawContract {

    interface View : XContract.View {
        fun toWithdraw(params: ByteArray)

        fun showMessage(message: String)
    }

    interface Presenter : XContract.Presenter {
        fun postWithdrawParam(session: String, WithdrawsArrivalTime: String, money: String)
    }
}
