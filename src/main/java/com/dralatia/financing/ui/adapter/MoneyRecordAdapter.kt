/*
 * Binds one money-flow record per row: the amount with a ¥ prefix, a trimmed timestamp and the
 * type name. bigType then picks the row's icon and the colour of the amount.
 */
package com.dralatia.financing.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.MoneyRecordBean
import com.dralatia.loan.utils.MoneyFormatter

class MoneyRecordAdapter(layoutResId: Int, data: MutableList<MoneyRecordBean>) : BaseQuickAdapter<MoneyRecordBean>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MoneyRecordBean) {
        holder.apply {
            setText(R.id.huikuan_number, "¥" + MoneyFormatter.formatMoney(item.money))
            // Regex("T") replaces every T with a space. The second call is String.replace, so it
            // matches "/+" as literal text, not as a pattern. After both replacements,
            // substring(0, 19) needs at least 19 characters or it throws.
            val time = item.time.replace(Regex("T"), " ")
                    .replace("/+", " ")
                    .substring(0, 19)
            setText(R.id.huikuan_time, time)
            setText(R.id.cashrecord_huikuantype, item.typeName)
            // 回款 and 充值 share the txt_info colour. A bigType outside the four listed values
            // matches no branch, so the icon and amount colour are left unset for that bind.
            when {
                item.bigType == "投资" ->
                    run {
                        setImageResource(R.id.cashrecord_huikuan, R.mipmap.ic_type_touzi)
                        setTextColor(R.id.huikuan_number, mContext.resources
                                .getColor(R.color.colorAccent))
                    }
                item.bigType == "回款" ->
                    run {
                        setImageResource(R.id.cashrecord_huikuan, R.mipmap.ic_type_huikuan)
                        setTextColor(R.id.huikuan_number,
                                mContext.resources.getColor(R.color.txt_info))
                    }
                item.bigType == "提现" ->
                    run {
                        setImageResource(R.id.cashrecord_huikuan, R.mipmap.ic_type_tixian)
                        setTextColor(R.id.huikuan_number,
                                mContext.resources.getColor(R.color.layout_line))
                    }
                item.bigType == "充值" ->
                    run {
                        setImageResource(R.id.cashrecord_huikuan, R.mipmap.ic_type_chongzhi)
                        setTextColor(R.id.huikuan_number,
                                mContext.resources.getColor(R.color.txt_info))
                    }
            }
        }
    }
}
