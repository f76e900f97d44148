/*
 * Shows a refreshable list of ProjectBean items for one category, chosen by the "type" string
 * passed in the launching intent. onInit reads that type, uses it to pick the header title and
 * banner image, then attaches the adapter with the banner as its header. It then asks the
 * presenter for data. The presenter answers through loadData or showMessage, and both stop the
 * refresh spinner.
 */
package com.dralatia.financing.ui.activity.project

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.ImageView
import com.dralatia.financing.R
import com.dralatia.financing.base.XBaseActivity
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.contract.ProjectContract
import com.dralatia.financing.presenter.ProjectPresenter
import com.dralatia.financing.ui.adapter.ProjectAdapter
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_project.*

class ProjectActivity : XBaseActivity<ProjectPresenter>(), ProjectContract.View {

    override val contentId: Int
        get() = R.layout.activity_project

    internal lateinit var type: String

    internal var mDataList: List<ProjectBean> = listOf()

    internal lateinit var mAdapter: ProjectAdapter

    override fun onInit() {
        super.onInit()

        type = intent.getStringExtra("type")

        // Any type other than the three listed falls through to the last title. The image chain
        // below must stay in step with this one.
        headText.text = if ("44" == type) "定期理财" else if ("45" == type) "月利通" else if ("37_41_42" == type) "新用户福利" else "债权转让"

        val headerView = LayoutInflater.from(this).inflate(R.layout.header_image, null, false)

        val imageView = headerView.findViewById<ImageView>(R.id.img_ad)
        val image = if ("44" == type) R.mipmap.ad_dingqi else if ("45" == type) R.mipmap.ad_yueli else if ("37_41_42" == type) R.mipmap.ad_xinshou else R.mipmap.ad_zhaiquan
        imageView.setImageResource(image)

        // The adapter starts with the empty list; rows appear only once loadData runs.
        mAdapter = ProjectAdapter(type, R.layout.item_project, mDataList)

        mAdapter.openLoadAnimation(2)
        mAdapter.addHeaderView(headerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .color(recyclerView.resources.getColor(R.color.view_line))
                        .sizeResId(R.dimen.dp_01)
                        .marginResId(R.dimen.dp_00, R.dimen.dp_00)
                        .build()
        )

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light)
        // Setting isRefreshing in code does not trigger the refresh listener, so the first load is
        // started by the explicit postData call below.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener { presenter.postData(type) }

        presenter.postData(type)

    }

    override fun onListener() {
        super.onListener()

        btn_back.onClick {
            finish()
        }
    }

    override fun loadData(projectList: List<ProjectBean>) {
        mDataList = projectList
        // The whole list is replaced, so each refresh shows only the latest result.
        mAdapter.setNewData(mDataList)
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showMessage(message: String) {
        toast(message)
        // On failure the spinner stops but the rows already shown stay in place.
        swipeRefreshLayout.isRefreshing = false
    }
}
