/*
 * Sends type and money to the member service's RechargeParam through requestBankForm and returns
 * its form bytes or a failure message.
 */
package com.dralatia.financing.dashboard

import io.xujiaji.xmvp.contracts.XContract

/**
 * 充值：取银行充值页 (toloanrecharge.action) 的表单参数
 */
class RechargeModel : XContract.Model {

    fun requestRechargeParam(session: String, type: String, money: String, onOk: (ByteArray) -> Unit, onErr: (String) -> Unit) {
        requestBankForm("RechargeParam", session, mapOf("type" to type, "money" to money), onOk, onErr)
    }
}
