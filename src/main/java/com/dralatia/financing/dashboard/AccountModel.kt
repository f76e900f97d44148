/*
 * Wraps requestBankForm for three member-service methods, each returning a bank-page form as bytes
 * or a failure message. Only the open-account request sends fields, name and cardId. The bind-card
 * and removal requests send an empty form with just the session cookie, and requestRemovalParam
 * calls MigrateParam.
 */
package com.dralatia.financing.dashboard

import io.xujiaji.xmvp.contracts.XContract

/**
 * 存管账户：取开户 (toloanregisterbind)、绑卡 (toloanfastpay)、迁移 (toloanaccountmigrate) 银行页的表单参数
 */
class AccountModel : XContract.Model {

    fun requestOpenAccountParam(session: String, name: String, cardId: String, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        requestBankForm("OpenAccountParam", session, mapOf("name" to name, "cardId" to cardId), success, fail)
    }

    fun requestBindCardParam(session: String, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        requestBankForm("BindCardParam", session, emptyMap(), success, fail)
    }

    fun requestRemovalParam(session: String, success: (ByteArray) -> Unit, fail: (String) -> Unit) {
        requestBankForm("MigrateParam", session, emptyMap(), success, fail)
    }
}
