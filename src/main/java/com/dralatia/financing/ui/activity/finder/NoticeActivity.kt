package com.dralatia.financing.ui.activity.finder

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.c_2
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.NoticeBean
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.adapter.NoticeAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.removeTypeWildcards
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import java.lang.reflect.ParameterizedType
import kotlinx.android.synthetic.main.activity_notice.*
import org.json.JSONObject

/**
 * 最新公告
 */
class NoticeActivity : BaseActivity() {
    lateinit var mAdapter: NoticeAdapter
    var mDataList :List<NoticeBean> = emptyList<NoticeBean>()
    override val contentId: Int
        get() = R.layout.activity_notice

    override fun onInit() {
        super.onInit()
        mAdapter = NoticeAdapter(R.layout.item_notice, mDataList)
        mAdapter.k(2)
        recyclerView.layoutManager = LinearLayoutManager(this@NoticeActivity)
        recyclerView.adapter = mAdapter
        recyclerView.a(com.yqritc.recyclerviewflexibledivider.b.a_2(this).a(recyclerView.resources.getColor(R.color.view_line))
                .e(R.dimen.dp_01)
                .b(R.dimen.dp_00, R.dimen.dp_00)
                .c())
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light)
        // Show the refresh indicator while the first list load runs
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener { postDataList() }
        mAdapter.a(c_2.f { view, position ->
            //跳转浏览页面
            postDetail(mDataList[position].n_ID,mDataList[position].n_Title)
        })
        postDataList()
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
    }

    //获取公告详情
    fun postDetail(nid : String, title : String) {
        com.b.a.b.d.a_5.d().invoke {
            a("http://www.finance-portal.example/WS/Index.asmx/NoticeDetail")
            d {
                a("platform", "Android")
                a("Cookie", app.cookie)
            }
            c {
                a("nid", nid)
            }
            a {
                showLoading()
            }
            b { bytes ->
                val json = JSONObject(bytes.asString())
                //请求是否成功
                val isSuccess = json.optString("returnCode") == "00"
                if (isSuccess) {
                    //获取数据
                    val mData = json.optJSONObject("data")
                    //详情
                    val mContent = mData.optString("N_Content")
                    var content = mContent
                    if(!mContent.contains("http://")&& mContent.contains("/Content/upload/image/")){
                        content = mContent.replace("/Content/upload/image/","http://www.finance-portal.example/Content/upload/image/")
                    }

                    val intent = Intent(this@NoticeActivity,WebActivity::class.java)
                    intent.putExtra(WebActivity.titleKey,title)
                    intent.putExtra(WebActivity.urlKey,content)
                    startActivity(intent)
                } else {
                    //获取失败的错误提示
                    val mMessage = json.optString("Message")
                    toast(this@NoticeActivity, mMessage)
                }

            }
            a { error ->
                toastVolleyError(this@NoticeActivity, error)

            }
            b {
                dismissLoading()
            }
        }
    }
    fun postDataList() {
        com.b.a.b.d.a_5.d().invoke {
            a("http://www.finance-portal.example/WS/Index.asmx/NoticeList")
            d {
                a("platform", "Android")
                a("Cookie", app.cookie)
            }
            b { bytes ->
                val gson = Gson()
                val json = bytes.asString()
                val responseBean = object : TypeToken<ResponseBean<List<NoticeBean>>>() {}
                // Wildcard-only parameterized types fall back to their raw type
                val tokenType = responseBean.type
                val type = if (tokenType is ParameterizedType && tokenType.isWildcard()) tokenType.rawType else tokenType.removeTypeWildcards()
                val bean = gson.fromJson<ResponseBean<List<NoticeBean>>>(json, type)
                if(bean.isSuccess){
                    bean.data?.apply {
                        mDataList = bean.data!!
                        mAdapter.a(mDataList)
                    }
                }
            }
            a { error ->
                toastVolleyError(this@NoticeActivity, error)

            }
            b {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
