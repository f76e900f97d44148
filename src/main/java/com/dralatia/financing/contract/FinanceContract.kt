/*
 * Declares the View and Presenter for the home screen. The Presenter has four argument-free
 * requests that take no session, and their names parallel the View's four load methods. In this
 * contract only showMessage accepts null, and the platform figures arrive as three strings.
 */
package com.dralatia.financing.contract

import com.dralatia.financing.bean.BannerBean
import com.dralatia.financing.bean.HuoQiBean
import com.dralatia.financing.bean.ProjectBean
import io.xujiaji.xmvp.contracts.XContract

/**
 * 首页理财
 */
interface FinanceContract {

    interface View : XContract.View {
        fun showMessage(message: String?)

        fun loadBanner(bannerList: List<BannerBean>)

        fun loadPlatformData(dayNum: String, userNum: String, totalMoney: String)

        fun loadHuoQi(huoQiBean: HuoQiBean)

        fun loadNewUser(projectBean: ProjectBean)
    }

    interface Presenter : XContract.Presenter {
        fun postBanner()

        fun postHuoQi()

        fun postNewUser()

        fun postPlatformData()
    }
}
