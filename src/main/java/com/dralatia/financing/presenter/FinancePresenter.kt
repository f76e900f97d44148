package com.dralatia.financing.presenter

import com.dralatia.financing.contract.FinanceContract
import com.dralatia.financing.dashboard.FinanceModel
import io.xujiaji.xmvp.presenters.XBasePresenter

/**
 * Every post method hands two callbacks to its request: the first forwards the loaded result, the
 * second forwards the failure to showError.
 */
class FinancePresenter :
    XBasePresenter<FinanceContract.View, FinanceModel>(), FinanceContract.Presenter {

    override fun postBanner() {
        b_3.getBanner({
            a.showBanners(it)
        }, {
            a.showError(it)
        })
    }

    override fun postHuoQi() {
        b_3.getHuoQi({
            a.showHuoQi(it)
        }, {
            a.showError(it)
        })
    }

    override fun postNewUser() {
        b_3.getNewUser({
            a.showNewUser(it)
        }, {
            a.showError(it)
        })
    }

    override fun postPlatformData() {
        // getStats reports three values in one callback; they reach showStats unchanged and in the
        // same order.
        b_3.getStats({ dayNum, userNum, totalMoney ->
            a.showStats(dayNum, userNum, totalMoney)
        }, {
            a.showError(it)
        })
    }

}
