/*
 * Lets the user move part of the account's transferable balance into a project chosen from a list.
 * On init it shows that balance and loads the projects; tapping a row only records the selection.
 * Submit validates the input, then fetches coupons for the chosen project and amount and sorts
 * them by type into two lists for a dialog. The dialog's callback stores the chosen coupon indices
 * and only then sends the transfer, which on success posts an account-update event and closes the
 * screen. Every request sends the session cookie and shows a loading indicator while it runs.
 */
package com.dralatia.financing.ui.activity.project

import android.support.v7.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.CouponBean
import com.dralatia.financing.bean.TransferBean
import com.dralatia.financing.ui.adapter.TransferAdapter
import com.dralatia.financing.ui.dialog.TransferDialog
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.ohmerhe.kolley.request.Http
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_transfer.*

class TransferActivity: BaseActivity() {

    // Starts empty so the adapter can be built before the project request returns; the response
    // then replaces it whole.
    var mDataList: List<TransferBean> = listOf()
    // Filled by each coupon response: coupons with CP_Type 0 go here, every other type goes to
    // mXianjinList, and both lists are cleared first.
    private var mJiaxiList: MutableList<CouponBean> = ArrayList()
    private var mXianjinList: MutableList<CouponBean> = ArrayList()

    private var mSelectBean: TransferBean? = null
    // Position in mJiaxiList picked in the dialog, or -1 for none; the dialog callback sets it
    // before submitData reads it.
    private var mSelectJiaxi = -1
    private var mSelectXianjin = -1

    lateinit var mAdapter: TransferAdapter

    override val contentId: Int
        get() = R.layout.activity_transfer

    override fun onInit() {
        super.onInit()

        total.text = "可转存金额："+ app.account.canbeTransfer

        // The click callback only remembers the tapped project; nothing is sent until submit.
        mAdapter = TransferAdapter(R.layout.item_transfer_project, mDataList) {
            mSelectBean = it
        }

        mAdapter.openLoadAnimation(2)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(recyclerView.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_05).marginResId(R.dimen.dp_00, R.dimen.dp_00).build())

        // The project list is requested once, when the screen is set up.
        postTransferProjects()

    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
        // Fills the field with the whole balance, cut toward zero by toInt, so 2750.6 becomes
        // 2750.
        invest.onClick { edit_money.setText(app.account.canbeTransfer.toInt().toString()) }
        btn_submit.onClick {
            // postCouponList is reached only after checkvalue returns true, and checkvalue returns
            // false when no project is chosen, so mSelectBean is set at this !!.
            if(checkvalue()){
                postCouponList(mSelectBean!!.P_ID)
            }
        }
    }

    // Checks run in order and the first failure shows its toast and returns false: project chosen,
    // field not empty, amount not above the transferable balance, then whole thousands.
    private fun checkvalue(): Boolean{
        if(mSelectBean == null){
            toast("请选择要转存的项目")
            return false
        }

        if(null == edit_money.text || 0 == edit_money.text.length){
            toast("金额不能为空")
            return false
        }

        // Compares the typed amount as a Double, so 5000 against a balance of 4999.5 is refused.
        if(edit_money.text.toString().toDouble() > app.account.canbeTransfer){
            toast("金额不能大于可转存金额")
            return false
        }

        // Rejects zero and any amount that is not a whole multiple of 1000, e.g. 2500 % 1000 = 500
        // is refused while 3000 passes.
        if(edit_money.text.toString().toInt().let { it % 1000 > 0 || it == 0 }){
            toast("金额应为1000的倍数")
            return false
        }

        return true
    }

    // Last step of the flow: sends the amount as typed together with the coupon ids picked in the
    // dialog.
    fun submitData(){
        // Sends an empty id when no project is selected.
        val pId = mSelectBean?.P_ID ?: ""
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/DemandTransfer"
            headers{
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            params{
                "pid" - pId
                "money" - edit_money.text.toString()
                // -1 means no coupon was chosen
                "ucid0" - (if(mSelectJiaxi != -1) mJiaxiList[mSelectJiaxi].UC_ID else "")
                "ucid1" - (if(mSelectXianjin != -1) mXianjinList[mSelectXianjin].UC_ID else "")
            }
            onStart { ->
                showLoading()
            }
            onFail { volleyError: VolleyError ->
                toastVolleyError(volleyError)
            }
            onFinish { ->
                dismissLoading()
            }
            onSuccess { bytes: ByteArray ->
                val response : ResponseBean<String> = Gson().fromJson(bytes.asString())
                if(response.isSuccess){
                    // Listeners on the bus are told to reload account info before this screen
                    // closes.
                    EventBusHelper.post(Event(C.EventCode.C, "update_account_info"))
                    finish()
                }else{
                    toast(response.message)
                }
            }

        }
    }

    // Middle step between validation and submitData; the amount sent here is the same field text
    // that submitData later sends.
    fun postCouponList(pid: String){
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/InvestCoupons"
            headers{
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            params{
                "pid" - pid
                "money" - edit_money.text.toString()
            }
            onStart { ->
                showLoading()
            }
            onFail { volleyError: VolleyError ->
                toastVolleyError(volleyError)
            }
            onSuccess { bytes: ByteArray ->
                val response : ResponseBean<List<CouponBean>> = Gson().fromJson(bytes.asString())
                if(response.isSuccess){
                    mJiaxiList.clear()
                    mXianjinList.clear()
                    // When data is null both lists stay empty after the clears above.
                    response.data?.forEach {
                        if(it.CP_Type == 0){   //0: 利率券
                            mJiaxiList.add(it)
                        }else{
                            mXianjinList.add(it)
                        }
                    }
                    // The dialog gets both lists, and the indices passed back are positions in
                    // those lists; the project rate is shown through MoneyFormatter with a percent
                    // sign.
                    var dialog = TransferDialog(this@TransferActivity, mSelectBean?.P_Title ?: "未选择项目", "年化收益:"+MoneyFormatter.format(mSelectBean?.P_Rate!!.toDouble())+"%", edit_money.text.toString(), mJiaxiList, mXianjinList){indexJiaXi, indexXianjin->
                        mSelectJiaxi = indexJiaXi
                        mSelectXianjin = indexXianjin
                        submitData()
                    }
                    dialog.show()
                }else{
                    toast(response.message)
                }
            }
            onFinish { ->
                dismissLoading()
            }
        }
    }

    fun postTransferProjects(){
        Http.post {
            url = "https://api.finance.example/YTWS/Member.asmx/TransferP"
            headers{
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }
            onStart { ->
                showLoading()
            }
            onFail { volleyError: VolleyError ->
                toastVolleyError(volleyError)
            }
            onFinish { ->
                dismissLoading()
            }
            onSuccess { bytes: ByteArray ->
                val response : ResponseBean<List<TransferBean>> = Gson().fromJson(bytes.asString())
                // When the response is not a success the list keeps its current data and no
                // message is shown.
                if(response.isSuccess){
                    mDataList = response.data
                    mAdapter.setNewData(mDataList)
                }
            }
        }
    }
}
