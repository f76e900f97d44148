/*
 * Shows a pull-to-refresh list of credit projects under an ad image header, and asks the presenter
 * for data on start and on each swipe. The presenter answers through showCreditList with the new
 * list or through showMessage with a toast, and both of these stop the refresh spinner. The
 * adapter is built in onInit, so these callbacks depend on onInit having run first.
 */
package com.dralatia.financing.ui.coupon

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.dralatia.financing.R
import com.dralatia.financing.contract.CreditContract
import com.dralatia.financing.base.MvpFragment
import com.dralatia.financing.base.StatusBarUtil
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.presenter.CreditPresenter
import com.dralatia.financing.ui.adapter.ProjectAdapter
import com.dorronix.libaray.ext.toast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class CreditFragment : MvpFragment<CreditPresenter>(), CreditContract.View {

    internal lateinit var adapter : ProjectAdapter

    /**
     * Starts empty so the adapter can be built before any data arrives; showCreditList replaces
     * it.
     */
    internal var dataList = listOf<ProjectBean>()

    override val layoutId: Int get() {
        return R.layout.fragment_credit
    }

    override fun onInit() {
        super.onInit()

        //沉浸式分割线
        val viewStatus = view.findViewById<View>(R.id.statusBarView)
        // Sets the placeholder view's height to the status bar height so the content below begins
        // under the status bar.
        viewStatus.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,StatusBarUtil.getStatusBarHeight(context))

        //列表头部添加广告栏
        val headerView = LayoutInflater.from(context).inflate(R.layout.header_image,null,false)
        val imageView = headerView.findViewById<ImageView>(R.id.img_ad)
        imageView.setImageResource(R.mipmap.ad_zhaiquan)

        // The ad image goes in as the adapter's header, so it stays above the first project row.
        adapter = ProjectAdapter("49", R.layout.item_project, dataList).also {
            it.openLoadAnimation(2)
            it.addHeaderView(headerView) }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@CreditFragment.adapter
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity).color(resources.getColor(R.color.view_line)).sizeResId(R.dimen.dp_01)
                    .marginResId(R.dimen.dp_00,R.dimen.dp_00).build())
        }

        //swipeRefreshLayout
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light)
            // The spinner is turned on here because the fetch below starts at once; only
            // showCreditList or showMessage turn it off.
            isRefreshing = true
            setOnRefreshListener {
                presenter.fetchCreditList()
            }
        }

        presenter.fetchCreditList()

    }

    override fun onListener() {
        super.onListener()



    }

    override fun showCreditList(projectList: List<ProjectBean>) {
        dataList = projectList
        adapter.setNewData(dataList)
        // The new list is kept in dataList as well as given to the adapter, so both hold the same
        // list.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun showMessage(message: String) {
        activity.toast(message)
        // Without this, the spinner would keep turning after a failed fetch.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
