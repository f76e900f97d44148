/*
 * Fills the finance home screen and routes its taps to the project screens. onInit sets up the
 * banner and asks the presenter for banner, current-deposit, new-user and platform data. The
 * presenter answers through the FinanceContract.View callbacks below, and some of them stop the
 * pull-to-refresh spinner. huoQiBean is set only by loadHuoQi, so the current-deposit tap checks
 * that it is initialized before opening its screen.
 */
package com.dralatia.financing.ui.coupon

import android.content.Intent
import android.widget.LinearLayout
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.MvpFragment
import com.dralatia.financing.bean.BannerBean
import com.dralatia.financing.bean.HuoQiBean
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.contract.FinanceContract
import com.dralatia.financing.presenter.FinancePresenter
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.project.DingCunActivity
import com.dralatia.financing.ui.activity.project.HuoqiActivity
import com.dralatia.financing.ui.activity.project.ProjectActivity
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.loan.utils.MoneyFormatter
import com.dralatia.loan.utils.GlideLoader
import com.dorronix.libaray.ext.click
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_main.*

class FragmentFinance : MvpFragment<FinancePresenter>(), FinanceContract.View {

    override val layoutId: Int
        get() = R.layout.fragment_main

    /**
     * 活期短期
     */
    lateinit var huoQiBean: HuoQiBean

    override fun onInit() {
        super.onInit()
        banner.setBannerStyle(1)
        banner.setIndicatorGravity(6)
        banner.setImageLoader(GlideLoader())
        // banner 高度为屏幕宽度的 0.56 倍
        val height = (ScreenUtils.getScreenWidth(activity) * 0.56).toInt()
        // -1 is MATCH_PARENT. The height truncates: a 1080 px wide screen gives 1080 × 0.56 =
        // 604.8, so 604.
        banner.layoutParams =  LinearLayout.LayoutParams(-1, height)
        presenter.run {
            postBanner()
            postHuoQi()
            postNewUser()
            postPlatformData()
        }
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light)
        // A refresh asks again only for new-user and platform data. Banner and current-deposit
        // data are requested once, in onInit.
        swipeRefreshLayout.setOnRefreshListener {
            presenter.postNewUser()
            presenter.postPlatformData()
        }
    }

    override fun onListener() {
        super.onListener()
        click(lay_dingqi, lay_dingcun, lay_yueli, lay_huoqi, lay_zhaiquan,
                newser, huoqi, dingqi, yueli) {
            // Each type string is passed unchanged to ProjectActivity as its "type" extra. The
            // when has no else, so any other view does nothing.
            when {
                it == lay_dingqi || it == dingqi -> toProjectActivity("44")
                it == lay_yueli || it == yueli -> toProjectActivity("45")
                it == lay_zhaiquan -> toProjectActivity("39_40_49")
                it == newser -> toProjectActivity("37_41_42")
                it == lay_dingcun -> startActivity(Intent(activity, DingCunActivity::class.java))
                it == lay_huoqi || it == huoqi -> {
                    // A guest gets a TipDialog instead, and its callback opens LoginActivity.
                    if (app().isLogin()) {
                        // 活期数据尚未加载时提示刷新
                        if (::huoQiBean.isInitialized) {
                            startActivity(Intent(activity, HuoqiActivity::class.java))
                        } else {
                            activity.toast("活期项目加载失败，请刷新数据后试试")
                        }
                    } else {
                        TipDialog(activity, "登录后查看活期详情") {
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }.show()
                    }
                }
            }
        }
    }

    // Opens ProjectActivity with the given type under the "type" extra.
    fun toProjectActivity(type: String) {
        val intent = Intent(activity, ProjectActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    override fun showMessage(message: String?) {
        // The spinner stops even when message is null. A null message shows no toast.
        swipeRefreshLayout.isRefreshing = false
        message?.let { activity.toast(it) }
    }

    override fun loadBanner(bannerList: List<BannerBean>) {
        val banners = arrayListOf<String>()
        bannerList.forEach {
            banners.add(it.b_Pic)
        }
        banner.setImages(banners)
        // The tapped position indexes bannerList, so it stays in line with the images because they
        // were added in the same order. An empty or null b_Url ignores the tap. When b_Login is 1
        // and the user is not logged in, the tap opens LoginActivity instead of the web page.
        banner.setOnBannerListener { position ->
            val url = bannerList[position].b_Url
            if (url.isNullOrEmpty()) return@setOnBannerListener
            if (bannerList[position].b_Login == 1 && !(activity as BaseActivity).app.isLogin()) {
                startActivity(Intent(activity, LoginActivity::class.java))
                return@setOnBannerListener
            }
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, url)
            startActivity(intent)
        }
        banner.start()
    }

    // Shows the three strings as given and does not stop the refresh spinner.
    override fun loadPlatformData(dayNum: String, userNum: String, totalMoney: String) {
        days.text = dayNum
        count.text = userNum
        tv_total.text = totalMoney
    }

    override fun loadHuoQi(huoQiBean: HuoQiBean) {
        // Keeping the bean marks the current-deposit data as loaded for the click handler in
        // onListener.
        this.huoQiBean = huoQiBean
        item_prate.text = MoneyFormatter.formatRate(huoQiBean.prate)
        item_money.text = MoneyFormatter.formatMoney(huoQiBean.pmoney)
        // Math.rint rounds halves to the even neighbour, so 49.5 gives 50 and 50.5 gives 50.
        item_progress.progress = Math.rint(huoQiBean.pprogress.toDouble()).toInt()
        item_progress.invalidate()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun loadNewUser(projectBean: ProjectBean) {
        val pmoney = projectBean.p_Money.toDouble()
        val surplusMoney = projectBean.surplusMoney.toDouble()
        // The bar shows the share already raised: p_Money 10000 with surplusMoney 2500 gives 100 −
        // 25 = 75.
        item_progress2.progress = Math.rint((100 - surplusMoney / pmoney * 100)).toInt()
        item_money2.text = MoneyFormatter.formatMoney(projectBean.p_Money)
        item_prate2.text = MoneyFormatter.formatRate(projectBean.p_Rate)
        item_progress2.invalidate()
        swipeRefreshLayout.isRefreshing = false
    }
}
