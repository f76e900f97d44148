/*
 * Declares the investment View and Presenter. The Presenter's parameters mirror InvestModel's
 * three calls. investSuccess and toAuthInvest take the shapes InvestModel's callbacks produce: a
 * message with a reward flag, and form bytes.
 */
package com.dralatia.financing.contract

import com.dralatia.financing.bean.CouponBean
import io.xujiaji.xmvp.contracts.XContract

/**
 * 投资
 */
interface InvestContract {

    interface View : XContract.View {
        fun loadCouponData(couponList: List<CouponBean>)

        fun showMessage(message: String)

        fun investSuccess(message: String, isReward: Boolean)

        fun toAuthInvest(authInvestParam: ByteArray)
    }

    interface Presenter : XContract.Presenter {
        fun postAuthInvest(session: String)

        fun postCouponData(session: String, pid: String, money: String)

        fun postInvest(session: String, pid: String, money: String, range: String, ucid0: String, ucid1: String, url: String)
    }
}
