/*
 * Serves the investment screen with three requests: the authorization form through requestBankForm
 * with an empty form, the coupons usable for a project and amount, and the investment itself. The
 * first two send the session as the Cookie header. The coupon and authorization calls report
 * transport failures with one fixed message.
 */
package com.dralatia.financing.dashboard

import com.dralatia.financing.bean.CouponBean
import com.dralatia.loan.bean.response.ResponseBean
import com.dorronix.libaray.ext.asString
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import io.xujiaji.xmvp.contracts.XContract

/**
 * 投资：授权投资页参数、可用优惠券、投资 (Invest2 / MonthlyXC)
 */
class InvestModel : XContract.Model {

    // 授权投资银行页 (toloanauthorize.action) 的表单参数
    fun getAuthInvest(session: String, onOk: (ByteArray) -> Unit, onErr: (String) -> Unit) {
        requestBankForm("AuthInvestParam", session, emptyMap(), onOk, onErr)
    }

    // 该金额可用的优惠券
    fun getCoupons(session: String, pid: String, money: String, onOk: (List<CouponBean>?) -> Unit, onErr: (String) -> Unit) {
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/InvestCoupons"
            headers {
                "platform" - "Android"
                "Cookie" - session
            }
            params {
                "pid" - pid
                "money" - money
            }
            onSuccess { bytes ->
                val bean = Gson().fromJson<ResponseBean<List<CouponBean>>>(bytes.asString())
                // Unlike the project lists, null data is passed through as is, which is why onOk
                // takes a nullable list.
                if (bean.isSuccess) onOk(bean.data) else onErr(bean.message)
            }
            onFail {
                onErr("网络请求失败")
            }
        }
    }

    // 投资：url 由调用方给出
    fun getInvest(session: String, pid: String, money: String, range: String, ucid0: String, ucid1: String, url: String,
                  onOk: (msg: String, isReward: Boolean) -> Unit, onErr: (String) -> Unit) {
        // LoanQueryRequestConfig builds this request from every argument, including both
        // callbacks, instead of an inline builder block. How url, session, ucid0 and ucid1 are
        // sent is therefore decided there.
        Http.post(LoanQueryRequestConfig(url, session, pid, money, range, ucid0, ucid1, onOk, onErr))
    }
}
