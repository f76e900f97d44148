package com.dralatia.financing.presenter

import com.dralatia.financing.contract.InvestContract
import com.dralatia.financing.dashboard.InvestModel
import io.xujiaji.xmvp.presenters.XBasePresenter

class InvestPresenter :
    XBasePresenter<InvestContract.View, InvestModel>(), InvestContract.Presenter {

    override fun postAuthInvest(session: String) {
        model.getAuthInvest(session, {
            view.toAuthInvest(it)
        }, {
            view.showMessage(it)
        })
    }

    override fun postCouponData(session: String, pid: String, money: String) {
        model.getCoupons(session, pid, money, {
            // A null coupon result is dropped: neither loadCouponData nor showMessage is called for it.
            if (it != null) {
                view.loadCouponData(it)
            }
        }, {
            view.showMessage(it)
        })
    }

    /**
     * Every argument arrives as a string and is passed through unparsed and unchecked, in the
     * order getInvest takes them.
     */
    override fun postInvest(
        session: String,
        pid: String,
        money: String,
        range: String,
        ucid0: String,
        ucid1: String,
        url: String
    ) {
        // Success yields a message plus a reward flag, both given straight to investSuccess.
        model.getInvest(
            session,
            pid,
            money,
            range,
            ucid0,
            ucid1,
            url,
            { msg, isReward ->
                view.investSuccess(msg, isReward)
            }, {
                view.showMessage(it)
            })
    }

}
