/*
 * Binds each DingCunBean into a row with its time, ¥-prefixed amount, operation and time range,
 * and alternates row backgrounds by layout position.
 */
package com.dralatia.financing.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.DingCunBean
import com.dralatia.loan.utils.MoneyFormatter

/**
 * 活期的adapter
 */
class MyDingCunAdapter(layoutId: Int, data: List<DingCunBean>) : BaseQuickAdapter<DingCunBean>(layoutId, data) {

    override fun convert(holder: BaseViewHolder, item: DingCunBean) {
        holder.apply {
            // Keeps 16 characters, which is the date plus hours and minutes, so
            // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm". "/+" is replaced as literal text,
            // and shorter strings throw.
            setText(R.id.huoqi_time, item.createTime
                    .replace("T", " ")
                    .replace("/+", " ")
                    .substring(0, 16))
            setText(R.id.huoqi_money, "¥" + MoneyFormatter.formatMoney(item.money))
            setText(R.id.huoqi_type, item.operate)
            setText(R.id.huoqi_status, item.timeRange)
            // Here an even layoutPosition gives white, the opposite parity from FriendAdapter.
            if (layoutPosition % 2 == 0) setBackgroundColor(R.id.huoqi_item, mContext.resources
                    .getColor(R.color.white))
            else setBackgroundColor(R.id.huoqi_item,
                    mContext.resources.getColor(R.color.activity_background))
        }
    }
}
