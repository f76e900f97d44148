/*
 * Binds TransferBean rows (title, formatted annual rate, term in months) and makes their
 * checkboxes behave as a single choice across the list. The checked flag lives on each bean, and
 * the field index remembers the last checked position. A click clears and redraws the previously
 * checked row, then passes the clicked bean to select.
 */
package com.dralatia.financing.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.bean.TransferBean
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.widget.checkbox.SmoothCheckBox
import com.dralatia.financing.R

class TransferAdapter(layoutId: Int, data: List<TransferBean>, var select: (selectBean: TransferBean?) -> Unit) :
        BaseQuickAdapter<TransferBean>(layoutId, data) {
    /**
     * Position of the currently checked row, or -1 when nothing has been checked yet.
     */
    var index = -1

    override fun convert(holder: BaseViewHolder, item: TransferBean) {
        holder.let {
            it.setText(R.id.title, item.p_Title)
                    .setText(R.id.shouyi, "年化收益:${MoneyFormatter.format(item.p_Rate.toDouble())}%")
                    .setText(R.id.deadline, "期限:${item.p_TimeRange}个月")

            // Restores the state from the bean, because a recycled view may still show another
            // row's check.
            it.getView<SmoothCheckBox>(R.id.checkbox).isChecked = item.isChecked

            it.setOnClickListener(R.id.checkbox, { view ->
                val checkBox = view as SmoothCheckBox
                // A click always checks the box. Clicking the checked row again leaves it checked
                // and calls select again with the same item.
                checkBox.isChecked = true
                item.isChecked = true
                //除去上一次勾选
                if (index != -1 && index != it.layoutPosition) {
                    data[index].isChecked = false
                    notifyItemChanged(index)
                }
                index = it.layoutPosition

                select.invoke(item)
            })

            // Only positions 4 and 7 show a repayment tip. The else branch hides the tip view so a
            // recycled view does not keep an old tip.
            if (it.layoutPosition == 4) {
                it.setText(R.id.tips, "还款方式：到期一次性归还本息").setVisible(R.id.tips, true)
            } else if (it.layoutPosition == 7) {
                it.setText(R.id.tips, "还款方式：每月付息，到期还本").setVisible(R.id.tips, true)
            } else {
                it.setVisible(R.id.tips, false)
            }

        }
    }

}
