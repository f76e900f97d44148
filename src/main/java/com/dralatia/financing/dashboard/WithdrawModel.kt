/*
 * Fetches the bank withdrawal page's form through requestBankForm, posting the arrival-time choice
 * and amount to WithdrawParam; onOk receives the form bytes.
 */
package com.dralatia.financing.dashboard

import io.xujiaji.xmvp.contracts.XContract

/**
 * 提现：取银行提现页 (toloanwithdraws.action) 的表单参数
 */
class WithdrawModel : XContract.Model {

    fun requestWithdrawParam(session: String, WithdrawsArrivalTime: String, money: String, onOk: (ByteArray) -> Unit, onErr: (String) -> Unit) {
        requestBankForm("WithdrawParam", session, mapOf("WithdrawsArrivalTime" to WithdrawsArrivalTime, "money" to money), onOk, onErr)
    }
}
