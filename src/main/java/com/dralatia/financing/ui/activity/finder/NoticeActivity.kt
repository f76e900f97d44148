/*
 * Shows a list of notices in a swipe-to-refresh list and opens a notice's content in WebActivity
 * when a row is tapped. onInit builds the adapter over mDataList, turns on the refresh indicator
 * and calls postDataList. postDataList posts with the platform and session-cookie headers, parses
 * the reply and replaces both mDataList and the adapter data. A row click reads mDataList at the
 * clicked position and calls postDetail, which fetches that notice's HTML and starts WebActivity
 * with it.
 */
package com.dralatia.financing.ui.activity.finder

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.NoticeBean
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.adapter.NoticeAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.ohmerhe.kolley.request.Http
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_notice.*
import org.json.JSONObject

/**
 * 最新公告
 */
class NoticeActivity : BaseActivity() {
    lateinit var mAdapter: NoticeAdapter
    /**
     * Starts empty and is replaced on each successful list load; the click handler indexes into
     * it, so it must stay the same list the adapter holds.
     */
    var mDataList :List<NoticeBean> = emptyList<NoticeBean>()
    override val contentId: Int
        get() = R.layout.activity_notice

    override fun onInit() {
        super.onInit()
        mAdapter = NoticeAdapter(R.layout.item_notice, mDataList)
        mAdapter.openLoadAnimation(2)
        recyclerView.layoutManager = LinearLayoutManager(this@NoticeActivity)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(recyclerView.resources.getColor(R.color.view_line))
                .sizeResId(R.dimen.dp_01)
                .marginResId(R.dimen.dp_00, R.dimen.dp_00)
                .build())
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light)
        // Show the refresh indicator while the first list load runs
        swipeRefreshLayout.isRefreshing = true
        // A pull reloads the whole list; postDataList's onFinish clears the indicator afterwards.
        swipeRefreshLayout.setOnRefreshListener { postDataList() }
        // position maps onto mDataList only because setNewData is always given that same list.
        mAdapter.setOnRecyclerViewItemClickListener(BaseQuickAdapter.OnRecyclerViewItemClickListener { view, position ->
            //跳转浏览页面
            postDetail(mDataList[position].n_ID,mDataList[position].n_Title)
        })
        // First load, run with the indicator already showing.
        postDataList()
    }

    override fun onListener() {
        super.onListener()
        // The back button closes the screen.
        btn_back.onClick {
            finish()
        }
    }

    //获取公告详情
    fun postDetail(nid : String, title : String) {
        // showLoading runs in onStart and dismissLoading in onFinish, so the dialog closes after
        // both success and failure.
        Http.post {
            url = "https://www.finance-portal.example/WS/Index.asmx/NoticeDetail"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            params {
                "nid" - nid
            }
            onStart {
                showLoading()
            }
            onSuccess { bytes ->
                val json = JSONObject(bytes.asString())
                //请求是否成功
                val isSuccess = json.optString("returnCode") == "00"
                // Success requires returnCode to be exactly "00"; any other value shows the
                // reply's Message field as a toast.
                if (isSuccess) {
                    //获取数据
                    val data = json.optJSONObject("data")
                    //详情
                    val rawContent = data.optString("N_Content")
                    var content = rawContent
                    if(!rawContent.contains("http://")&& rawContent.contains("/Content/upload/image/")){
                        content = rawContent.replace("/Content/upload/image/","http://www.finance-portal.example/Content/upload/image/")
                    }

                    val intent = Intent(this@NoticeActivity,WebActivity::class.java)
                    intent.putExtra(WebActivity.INTENT_EXTRA_KEY_TITLE,title)
                    // The title and the HTML body are handed over as extras rather than a URL.
                    intent.putExtra(WebActivity.INTENT_EXTRA_KEY_BASE_DATA,content)
                    startActivity(intent)
                } else {
                    //获取失败的错误提示
                    val message = json.optString("Message")
                    toast(this@NoticeActivity, message)
                }

            }
            // On network errors the message is toasted and no page is opened.
            onFail { error ->
                toastVolleyError(this@NoticeActivity, error)

            }
            onFinish {
                dismissLoading()
            }
        }
    }
    fun postDataList() {
        Http.post {
            url = "https://www.finance-portal.example/WS/Index.asmx/NoticeList"
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            onSuccess { bytes ->
                val json = bytes.asString()
                // Kotson's reified fromJson keeps the generic List<NoticeBean> type when Gson
                // parses the response wrapper.
                val bean = Gson().fromJson<ResponseBean<List<NoticeBean>>>(json)
                // If the call fails or data is null, the list keeps its previous contents and no
                // message is shown.
                if(bean.isSuccess){
                    bean.data?.apply {
                        mDataList = bean.data!!
                        mAdapter.setNewData(mDataList)
                    }
                }
            }
            onFail { error ->
                toastVolleyError(this@NoticeActivity, error)

            }
            onFinish {
                // Clears the indicator set in onInit or by a swipe, on both success and failure.
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
