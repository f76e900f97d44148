/*
 * Shows a signed-in member's account amounts and a list of items fetched from the DemandList
 * endpoint, and lets the user cancel an item through BackCancel. onInit fills the amounts from
 * app.account, builds the adapter, and then starts the first list request. The activity stays
 * registered on the event bus until onDestroy, so an event with code B refreshes both the amounts
 * and the list. Buttons open the contract web page and three other screens.
 */
package com.dralatia.financing.ui.activity.account

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.HuoqiRepayBean
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.project.HuoqiActivity
import com.dralatia.financing.ui.activity.project.TransferActivity
import com.dralatia.financing.ui.adapter.MyHuoqiAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import com.ohmerhe.kolley.request.Http
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_mine_huoqi.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyHuoqiActivity : BaseActivity(){

	/**
	 * Starts empty so the adapter can be built before any response arrives; postData later swaps
	 * in the whole server list.
	 */
	private var mDataList = emptyList<HuoqiRepayBean>()
	private lateinit var mAdapter: MyHuoqiAdapter

	/**
	 * The adapter is assigned before postData runs because the success callback calls
	 * mAdapter.setNewData, and a lateinit field that is still unset would throw there.
	 */
	override fun onInit() {
		super.onInit()
		EventBusHelper.register(this)
		updateView()
		// Each row's cancel action passes its upid to cancel.
		mAdapter = MyHuoqiAdapter(R.layout.item_my_huoqi, mDataList, { upid -> cancel(upid) })
		mAdapter.openLoadAnimation(2)
		lv_myhuoqibao.layoutManager = LinearLayoutManager(this)
		lv_myhuoqibao.adapter = mAdapter
		lv_myhuoqibao.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(lv_myhuoqibao.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_00).marginResId(R.dimen.dp_00, R.dimen.dp_00).build())
		postData()
	}

	/**
	 * Matches the register call in onInit, so events no longer reach a finished activity.
	 */
	override fun onDestroy() {
		super.onDestroy()
		EventBusHelper.unregister(this)
	}

	override val contentId: Int
		get() = R.layout.activity_mine_huoqi

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEventReceived(event: Event<Any>) {
		L.e(event.data.toString())
		when (event.code) {
			C.EventCode.B.code -> {
				updateView()
				postData()
			}
		}
	}

	/**
	 * The !! operators throw a NullPointerException if demandMoney, lastdayUP or totalUP is null.
	 */
	fun updateView() {
		val account = app.account
		myhuoqi_number.text = MoneyFormatter.format(account.demandMoney!!.toString())
		yestaday_earned.text = MoneyFormatter.format(account.lastdayUP!!.toString())
		total_earned.text = MoneyFormatter.format(account.totalUP!!.toString())
	}

	/**
	 * Each successful call replaces the whole list rather than appending to it. If the call fails
	 * or returns null data, the old list stays and the server message is toasted.
	 */
	fun postData() {
		Http.post {
			url = "https://www.finance-platform.example/YTWS/Member.asmx/DemandList"
			headers {
				"platform" - "Android"
				"Cookie" - app.getSessionId()
			}
			onStart { showLoading() }
			onSuccess { bytes ->
				val bean = Gson().fromJson<ResponseBean<List<HuoqiRepayBean>>>(bytes.asString())
				if (bean.isSuccess() && bean.data != null) {
					mDataList = bean.data
					mAdapter.setNewData(mDataList)
					// The empty-state view is hidden only here, and nothing in this class shows it
					// again.
					list_null.visibility = View.GONE
				} else {
					toast(bean.message)
				}
			}
			onFail { volleyError ->
				toastVolleyError(volleyError)
			}
			onFinish { dismissLoading() }
		}
	}

	/**
	 * Sends the row's upid as a form parameter; the loading indicator covers the request from
	 * start to finish.
	 */
	fun cancel(upid: String) {
		Http.post {
			url = "https://www.finance-platform.example/YTWS/Member.asmx/BackCancel"
			headers {
				"platform" - "Android"
				"Cookie" - app.getSessionId()
			}
			params {
				"upid" - upid
			}
			onStart { showLoading() }
			onSuccess { bytes ->
				val bean = Gson().fromJson<ResponseBean<String>>(bytes.asString())
				// A successful cancel posts event C: the account reloads, then B reloads the amounts
				// and the list; the server message is shown whether or not it succeeded.
				if (bean.isSuccess()) {
					EventBusHelper.post(Event<Any>(C.EventCode.C, "update_account_info"))
				}
				toast(bean.message)
			}
			onFail { volleyError ->
				toastVolleyError(volleyError)
			}
			onFinish { dismissLoading() }
		}
	}

	/**
	 * Wires the back button and four navigation buttons; none of the launched screens receives
	 * extras except the web page.
	 */
	override fun onListener() {
		super.onListener()
		btn_back.onClick { finish() }
		more.onClick {
			val intent = Intent(this, WebActivity::class.java)
			// The contract URL is fixed and carries no item or account id.
			intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "https://www.finance-platform.example/Member/Invest/UserProjectInfo4/")
			intent.putExtra(WebActivity.INTENT_EXTRA_KEY_TITLE, "合同")
			startActivity(intent)
		}
		huoqi_invest.onClick {
			startActivity(Intent(this, HuoqiActivity::class.java))
		}
		huoqi_shuhui.onClick {
			startActivity(Intent(this, RedemptionActivity::class.java))
		}
		transfer.onClick {
			startActivity(Intent(this, TransferActivity::class.java))
		}
	}

}
