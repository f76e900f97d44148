/*
 * Shows coupons as a single-choice list of check boxes. index holds the position of the checked
 * coupon, or -1 when none is checked, and each tap reports the new index to the select callback.
 */
package com.dralatia.financing.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.CouponBean
import com.dorronix.libaray.widget.checkbox.SmoothCheckBox

class QuanAdapter(layoutResId: Int, data: List<CouponBean>, var select: (selectIndex: Int) -> Unit) : BaseQuickAdapter<CouponBean>(layoutResId, data) {

    var index = -1
    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        helper.setText(R.id.text, item.cP_Name)
        helper.getView<SmoothCheckBox>(R.id.scb).isChecked = item.isChecked
        helper.setOnClickListener(R.id.scb, View.OnClickListener { v ->
            (v as SmoothCheckBox).setChecked(!v.isChecked())
            item.isChecked = v.isChecked()
            // Clearing the old flag in data and calling notifyItemChanged rebinds that row
            // unchecked. For example, with 2 checked, tapping 5 clears 2 and reports 5.
            if (index != -1 && index != helper.layoutPosition) {//如果不为-1，说明优惠券已经被选择了,并且选择的不是当前这个
                data[index].isChecked = false
                notifyItemChanged(index)
            }
            // Tapping the checked coupon again unchecks it and reports -1.
            index = if (v.isChecked()) helper.layoutPosition else -1
            select.invoke(index)
        })
    }
}
