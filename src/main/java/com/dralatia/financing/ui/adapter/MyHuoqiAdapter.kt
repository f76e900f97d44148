package com.dralatia.financing.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.HuoqiRepayBean
import com.dralatia.loan.utils.MoneyFormatter

/**
 * 我的活期的adapter: one 活期 movement per row (operate, time, money, state). The cancel button,
 * shown while the movement can still be taken back (state "1", 转存中), hands the row's UP_ID to
 * cancel, which the host sends to BackCancel as upid.
 */
class MyHuoqiAdapter(layoutResId: Int, data: List<HuoqiRepayBean>, var cancel: (upid: String) -> Unit) : BaseQuickAdapter<HuoqiRepayBean>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: HuoqiRepayBean) {
        helper.setText(R.id.item_operate, item.operate ?: "")
        // "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd HH:mm"
        helper.setText(R.id.item_time, (item.createTime ?: "").replace("T", " ").take(16))
        helper.setText(R.id.item_money, "¥" + MoneyFormatter.formatMoney(item.money))
        helper.setText(R.id.item_state, stateText(item.state))
        val upid = item.uP_ID
        helper.setVisible(R.id.btn_cancel, CANCELLABLE == item.state && upid != null)
        helper.setOnClickListener(R.id.btn_cancel, View.OnClickListener {
            if (upid != null) cancel.invoke(upid)
        })
    }

    private fun stateText(state: String?): String = when (state) {
        "0" -> "已完成"
        CANCELLABLE -> "转存中"
        "2" -> "已撤销"
        else -> state ?: ""
    }

    companion object {
        private const val CANCELLABLE = "1"
    }
}
