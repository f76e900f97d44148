package com.dralatia.financing.presenter

import com.dralatia.financing.contract.FinanceContract
import com.dralatia.financing.dashboard.FinanceModel
import io.xujiaji.xmvp.presenters.XBasePresenter

/**
 * Every post method hands two callbacks to its request: the first forwards the loaded result, the
 * second forwards the failure to showMessage.
 */
class FinancePresenter :
    XBasePresenter<FinanceContract.View, FinanceModel>(), FinanceContract.Presenter {

    override fun postBanner() {
        model.getBanner({
            view.loadBanner(it)
        }, {
            view.showMessage(it)
        })
    }

    override fun postHuoQi() {
        model.getHuoQi({
            view.loadHuoQi(it)
        }, {
            view.showMessage(it)
        })
    }

    override fun postNewUser() {
        model.getNewUser({
            view.loadNewUser(it)
        }, {
            view.showMessage(it)
        })
    }

    override fun postPlatformData() {
        // getDataOverview reports three values in one callback; they reach loadPlatformData unchanged and in the
        // same order.
        model.getDataOverview({ dayNum, userNum, totalMoney ->
            view.loadPlatformData(dayNum, userNum, totalMoney)
        }, {
            view.showMessage(it)
        })
    }

}
