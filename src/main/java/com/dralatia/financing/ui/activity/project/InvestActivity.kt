/*
 * Shows an investment form for one project, lets the user choose an amount and at most one coupon
 * from each of two coupon lists, and submits the investment through the presenter. onInit reads
 * the project figures from string Intent extras. It attaches a watcher that asks for coupons
 * whenever the amount changes, adapts the form to ptype, and calls initView, which creates the
 * adapters that loadCouponData later refreshes. The buy button runs checkValue, then a confirm
 * dialog, then presenter.postInvest. Results come back through loadCouponData, showMessage,
 * investSuccess or toAuthInvest, while selectJiaxi and selectXianjin link the adapter taps to the
 * submitted coupon IDs.
 */
package com.dralatia.financing.ui.activity.project

import android.content.Intent
import android.view.View
import com.dralatia.financing.R
import com.dralatia.financing.base.XBaseActivity
import com.dralatia.financing.bean.CouponBean
import com.dralatia.financing.contract.InvestContract
import com.dralatia.financing.presenter.InvestPresenter
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.account.RechargeActivity
import com.dralatia.financing.ui.adapter.QuanAdapter
import com.dralatia.financing.ui.dialog.InvestConfirmDialog
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.financing.ui.widget.CustomGridLayoutManager
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.textWatcher
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import com.dorronix.libaray.utils.log.L
import kotlinx.android.synthetic.main.activity_invest.*

/**
 * 投资页面
 */

class InvestActivity : XBaseActivity<InvestPresenter>(), InvestContract.View {


    lateinit var p_title: String
    lateinit var p_money: String
    lateinit var p_s_money: String
    lateinit var p_m_money: String
    lateinit var p_last_money: String
    lateinit var ptime: String
    lateinit var plv: String
    lateinit var pid: String
    lateinit var ptype: String
    lateinit var mJiaxiAdapter: QuanAdapter
    lateinit var mXianjinAdapter: QuanAdapter
    // Index into mJiaxiList of the chosen coupon, or -1 for none; loadCouponData resets it so it
    // never points into a replaced list.
    var selectJiaxi: Int = -1
    var selectXianjin: Int = -1
    // Cleared and refilled in place by loadCouponData; the adapters are built on these same list
    // objects in initView.
    var mJiaxiList: MutableList<CouponBean> = ArrayList()
    var mXianjinList: MutableList<CouponBean> = ArrayList()

    override val contentId: Int
        get() = R.layout.activity_invest

    override fun onResume() {
        super.onResume()
        // Re-reads the balance on every resume, so it updates after returning from
        // RechargeActivity.
        txt_usermoney.text = MoneyFormatter.formatMoney(app.Current_user.money.toString()) + "元"
    }

    override fun onInit() {
        super.onInit()
        ptype = intent.getStringExtra("ptype")
        plv = intent.getStringExtra("plv")
        pid = intent.getStringExtra("pid")
        p_title = intent.getStringExtra("p_title")
        p_money = intent.getStringExtra("p_money")
        p_s_money = intent.getStringExtra("p_s_money")
        p_m_money = intent.getStringExtra("p_m_money")
        p_last_money = intent.getStringExtra("p_last_money")
        ptime = intent.getStringExtra("ptime")
        // Every non-empty change re-requests coupons for the current amount, including the setText
        // calls below and those made by txt_all.
        edit_count.textWatcher { onAfterTextChanged { if (!it.isNullOrEmpty()) presenter.postCouponData(app.getSessionId(), pid, it.toString()) } }
        // Form setup per ptype; any other ptype keeps the default layout.
        when (ptype) {
            "43" -> {
                lay_tip5.visibility = View.GONE//隐藏最高投入
                // For ptype 43 the amount is fixed at p_last_money and cannot be edited or
                // auto-filled.
                edit_count.setText(p_last_money)//起投金额=最低投资金额
                edit_count.isFocusable = false//不可输入
                edit_count.isEnabled = false
                txt_all.isEnabled = false//不可点击
            }
            "39_40_49", "39", "40", "49" -> {
                // These ptypes prefill the amount from the user_acount extra instead.
                edit_count.setText(intent.getStringExtra("user_acount"))
                lay_tip6.visibility = View.GONE//隐藏可投金额
            }
            "800353" -> {
                // 800353 shows a daily limit built from app.Current_user.sysMoney.
                warning.visibility = View.VISIBLE
                warning.text = "活期提现限额" + app.Current_user.sysMoney + "元/天"
            }
            "800577" -> {
                lay_tip5.visibility = View.GONE//隐藏最高投资
                txt_all.isEnabled = false//不可点击
                edit_count.setText(p_last_money)
                edit_count.isEnabled = false
                edit_count.isFocusable = false
                plv2.visibility = View.VISIBLE
            }
            "44", "45" -> {
                lay_tip1.visibility = View.GONE
                lay_tip5.visibility = View.GONE//隐藏最高投资
            }
        }
        initView()
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick { finish() }
        // Nothing is sent until checkValue passes and the dialog is confirmed. The dialog receives
        // the selected coupon names or empty strings, and postInvest gets the matching UC_IDs,
        // with a different endpoint for ptype 800577.
        btn_buy.onClick {
            if (checkValue()) {
                //二次确认的dialog,点确定后，调用网络接口，进行投资
                InvestConfirmDialog(this@InvestActivity, p_title, "年化收益" + plv + "%", edit_count.text.toString(),
                        if (selectJiaxi != -1) mJiaxiList[selectJiaxi].CP_Name else "",
                        if (selectXianjin != -1) mXianjinList[selectXianjin].CP_Name else ""
                ) {
                    showLoading()
                    presenter.postInvest(app.getSessionId(), pid, edit_count.text.toString(), ptime,
                            if (selectJiaxi != -1) mJiaxiList[selectJiaxi].UC_ID else "",
                            if (selectXianjin != -1) mXianjinList[selectXianjin].UC_ID else "",
                            if (ptype == "800577") "https://www.lending.example/YTWS/Member.asmx/MonthlyXC" else "https://www.lending.example/YTWS/Member.asmx/Invest2")
                }.show()
            }
        }
        chongzhi.onClick { startActivity(Intent(this@InvestActivity, RechargeActivity::class.java)) }
        txt_all.onClick {
            L.e("剩余投资金额:p_s_money = " + p_s_money
                    + "\n最多投入金额:p_m_money = " + p_m_money
                    + "\n最低投资金额:p_last_money = " + p_last_money
                    + "\n用户当前余额:app.Current_user.getMoney() = " + app.Current_user.money + "\n")
            // Fills the amount automatically. For 800353 the cap is p_s_money and the floor is 1;
            // otherwise the floor is p_last_money and the cap is the smaller of p_s_money and
            // p_m_money. In both cases the value is limited by the balance and rounded by
            // calcAmountByCount.
            if (ptype == "800353") {
                //随时赎回项目逻辑,1元起投
                if (app.Current_user.money.toFloat() >= 1.0f) {
                    if (app.Current_user.money.toFloat() >= p_s_money.toFloat()) {
                        //账户余额大于可投项目最大金额,填入最大金额数
                        edit_count.setText(calcAmountByCount(MoneyFormatter.formatMoney(p_s_money)))
                    } else {
                        //账户余额小于可投项目最大金额,默认填入账户余额
                        edit_count.setText(calcAmountByCount(app.Current_user.money.toString()))
                    }
                } else {
                    toast(this@InvestActivity, "1元起投，账户余额不足！")
                }
            } else {
                when {
                    // If the balance is below the minimum, the user is offered a recharge and
                    // nothing is filled.
                    app.Current_user.money.toFloat() < p_last_money.toFloat() -> {
                        //账户余额小于起投金额，提示充值
                        showDialog("您的余额小于最低投资额哦，是否去充值?")
                    }
                    // Example: p_s_money 50000, p_m_money 20000, balance 30000 takes this branch;
                    // the balance exceeds 20000, so calcAmountByCount("20000") is filled.
                    p_s_money.toFloat() > p_m_money.toFloat() -> {
                        if (app.Current_user.money.toFloat() > p_m_money.toFloat()) {
                            //账户余额大于可投项目最大金额,填入最大金额数
                            edit_count.setText(calcAmountByCount(p_m_money))
                        } else {
                            //账户余额小于可投项目最大金额,默认填入账户余额
                            edit_count.setText(calcAmountByCount(app.Current_user.money.toString()))
                        }
                    }
                    else -> {
                        if (app.Current_user.money.toFloat() > p_s_money.toFloat()) {
                            //账户余额大于可投项目最大金额,填入最大金额数
                            edit_count.setText(calcAmountByCount(p_s_money))
                        } else {
                            //账户余额小于可投项目最大金额,默认填入账户余额
                            edit_count.setText(calcAmountByCount(app.Current_user.money.toString()))
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据余额计算整数倍
     */
    private fun calcAmountByCount(moneyAvailable: String): String {
        // Rounds down to a whole multiple of p_last_money: with p_last_money 100 and 2350
        // available, (2350 / 100).toInt() is 23, giving 100 × 23 = 2300 before formatting.
        return MoneyFormatter.formatMoney((p_last_money.toDouble() * (moneyAvailable.toDouble() / p_last_money.toDouble()).toInt()).toString())
    }

    private fun showDialog(message: String) {
        // Confirming the tip opens RechargeActivity.
        TipDialog(this, message) {
            startActivity(Intent(this, RechargeActivity::class.java))
        }.show()
    }

    fun initView() {
        headText.text = p_title
        // 800353 labels the term as redeemable at any time. 44 and 45 take their hint from the
        // hintInfo extra and show maxInvestMoney in units of ten thousand. Other types hint at
        // multiples of p_last_money, and ptime reads as days for 37 and 49, months otherwise.
        if (ptype == "800353") {
            txt_ptime.text = "随时赎回"
            edit_count.hint = "${MoneyFormatter.formatMoney(p_last_money)}元起投"
        } else {
            if (ptype == "44" || ptype == "45") {
                val hintInfo = intent.getStringExtra("hintInfo")
                edit_count.hint = hintInfo
                lay_tip6.visibility = View.VISIBLE
                val maxInvestMoney = intent.getStringExtra("maxInvestMoney")
                txt_p_m_money.text = MoneyFormatter.toTenThousand(maxInvestMoney) + "万元"
            } else {
                edit_count.hint = "${MoneyFormatter.formatMoney(p_last_money)}元的整倍数"
            }
            if (ptype == "37" || ptype == "49") {
                txt_ptime.text = ptime + "天"
            } else {
                txt_ptime.text = ptime + "个月"
            }
        }
        txt_p_s_money.text = MoneyFormatter.formatMoney(p_s_money)
        txt_p_money.text = MoneyFormatter.formatMoney(p_money)
        pgView.setProgress(plv, true)
        txt_usermoney.text = MoneyFormatter.formatMoney(app.Current_user.money.toString()) + "元"
        // Both coupon grids use three columns with their own scrolling turned off.
        val jiaxiLayoutManager = CustomGridLayoutManager(this, 3)
        jiaxiLayoutManager.setScrollEnabled(false)
        gv_jiaxi.layoutManager = jiaxiLayoutManager
        val xianjinLayoutManager = CustomGridLayoutManager(this, 3)
        xianjinLayoutManager.setScrollEnabled(false)
        gv_xianjin.layoutManager = xianjinLayoutManager
        // Each adapter callback stores the tapped position, which the buy handler later uses as an
        // index into the current list.
        mJiaxiAdapter = QuanAdapter(R.layout.item_quan, mJiaxiList) {
            selectJiaxi = it
        }
        mXianjinAdapter = QuanAdapter(R.layout.item_quan, mXianjinList) {
            selectXianjin = it
        }
        gv_jiaxi.adapter = mJiaxiAdapter
        gv_xianjin.adapter = mXianjinAdapter
    }

    /**
     * 点击投资按钮的监听，对用户输入的值进行校验
     */
    private fun checkValue(): Boolean {
        var flag = false
        // Empty or non-numeric input is rejected before any other check.
        if (edit_count.text.toString().toDoubleOrNull() == null) {
            toast(this, "金额不能为空")
        } else {
            // Amount checks run only when u_IsFuminShouquan is 1. Otherwise a dialog offers
            // postAuthInvest, whose result arrives in toAuthInvest, and flag stays false.
            if (app.Current_user.u_IsFuminShouquan == 1) {
                //判断填入的项目值是否大于用户的余额
                //如果大于，提示充值
                val counts = edit_count.text.toString().toDouble()
                if (MoneyFormatter.isGreater(counts.toString(), app.Current_user.money.toString())) {
                    toast(this, "金额不能大于余额。请先充值")
                } else {
                    //如果用户输入金额大于项目的最大可投额，toast提示
                    val leaveMoney = if (ptype == "800353") p_s_money.toDouble() else p_m_money.toDouble()
                    flag = if (!(counts > leaveMoney)) {
                        //如果用户输入的金额不大于项目最大可投金额,判断是否大于项目本身的起投金额
                        //如果用户输入的金额大于项目本身的起投金额，则投资的校验通过，否则，toast提示
                        val lastMoney = if (ptype == "800353") 1.toDouble() else p_last_money.toDouble()
                        if (!(lastMoney > counts)) {
                            true
                        } else {
                            toast(this, "金额不能小于最低投资额")
                            false
                        }
                    } else {
                        toast(this, "金额不能大于剩余可投值")
                        false
                    }
                }
            } else {
                TipDialog(this@InvestActivity, "您还未对投资进行授权，是否授权？") {
                    presenter.postAuthInvest(app.getSessionId())
                }.show()
            }
        }
        return flag
    }

    /**
     * 加息券&现金券
     */
    override fun loadCouponData(couponList: List<CouponBean>) {
        // Selections and adapter highlights are reset so no old index refers to an entry of the
        // new lists.
        mJiaxiList.clear()
        mXianjinList.clear()
        selectJiaxi = -1; selectXianjin = -1; mJiaxiAdapter.index = -1; mXianjinAdapter.index = -1
        for (item in couponList) {
            // CP_Type 0 goes to the Jiaxi list; every other value goes to the Xianjin list.
            if (item.CP_Type == 0) {
                mJiaxiList.add(item)
            } else {
                mXianjinList.add(item)
            }
        }
        mJiaxiAdapter.setNewData(mJiaxiList)
        mXianjinAdapter.setNewData(mXianjinList)


        // Each coupon section is hidden when its list is empty, and the whole coupons block is
        // hidden when both are.
        ll_jiaxi.visibility = if (mJiaxiList.size > 0) View.VISIBLE else View.GONE
        ll_xianjin.visibility = if (mXianjinList.size > 0) View.VISIBLE else View.GONE
        coupons.visibility = if (mJiaxiList.size > 0 || mXianjinList.size > 0) View.VISIBLE else View.GONE
    }

    override fun showMessage(message: String) {
        toast(this, message)
        // Also hides any loading indicator, such as the one shown before postInvest.
        dismissLoading()
    }

    /**
     * 投资成功
     */
    override fun investSuccess(message: String, isReward: Boolean) {
        dismissLoading()
        // Broadcasts an update_account_info event on the event bus so listeners can refresh
        // account data.
        EventBusHelper.post(Event(C.EventCode.C, "update_account_info"))
        TipDialog(this, message) {
            // Confirming opens the web page only when isReward is true, and the screen then
            // finishes in either case.
            if (isReward) {
                val intent = Intent(this@InvestActivity, WebActivity::class.java)
                intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "https://www.lending.example/project/luckydraw?footer=1")
                intent.putExtra(WebActivity.INTENT_EXTRA_KEY_TITLE, "抽奖")
                startActivity(intent)
            }
            finish()
        }.show()
    }

    /**
     * 获取授权投资参数成功
     * @param authInvestParam ByteArray
     */
    override fun toAuthInvest(authInvestParam: ByteArray) {
        dismissLoading()
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "https://apideptg.cqfmbank.com/qdd/deposit/loan/toloanauthorize.action")
        // The authorization bytes go to WebActivity under its POSTDATA key, for the page to be
        // requested with them.
        intent.putExtra(WebActivity.INTENT_EXTRA_KEY_POSTDATA, authInvestParam)
        startActivity(intent)
    }
}
