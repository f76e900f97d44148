/*
 * Fills each reward row with a masked phone number, amount, reason and a claim label from
 * rR_IsPay, where only 1 reads 已领取. Rows are striped by position: odd layout positions are white
 * and even ones use activity_background.
 */
package com.dralatia.financing.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.RewardBean
import com.dralatia.loan.utils.MoneyFormatter

class RewardAdapter(layoutResId: Int, data: MutableList<RewardBean>) : BaseQuickAdapter<RewardBean>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RewardBean) {
        helper.setText(R.id.txt_user, MoneyFormatter.mask(item.u_Mobile, 3, 8))
        helper.setText(R.id.txt_count, item.money)//奖金
        helper.setText(R.id.txt_yuanyin, item.reason)
        helper.setText(R.id.isPay, if (item.rR_IsPay == 1) "已领取" else "未领取")
        if (helper.layoutPosition % 2 == 1) {
            helper.setBackgroundColor(R.id.lay_bg, mContext.resources.getColor(R.color.white))
        } else {
            helper.setBackgroundColor(R.id.lay_bg, mContext.resources.getColor(R.color.activity_background))
        }
    }
}
