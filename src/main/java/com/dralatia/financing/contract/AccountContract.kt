/*
 * Declares the View and Presenter for the account flows. Every Presenter call takes the session
 * first, and each View success callback receives a bank-page form as bytes, the shape
 * AccountModel's requests deliver.
 */
package com.dralatia.financing.contract

import io.xujiaji.xmvp.contracts.XContract

/**
 * 存管账户：开户、绑卡、迁移
 */
interface AccountContract {

    interface View : XContract.View {
        fun showMessage(message: String)

        fun openAccountSuccess(openAccountParam: ByteArray)

        fun bindCardSuccess(bindCardParam: ByteArray)

        fun removalSuccess(removalParamParam: ByteArray)
    }

    interface Presenter : XContract.Presenter {
        fun openAccount(session: String, name: String, cardId: String)

        fun bindCard(session: String)

        fun removeCard(session: String)
    }
}
