package com.dralatia.financing.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.FriendBean

/**
 * 我的好友的adapter
 */
class FriendAdapter(layoutResId: Int, data: MutableList<FriendBean>) : BaseQuickAdapter<FriendBean>(layoutResId, data) {
    /**
     * Each row shows the user name, the first ten characters of u_CreateTime, and "是"/"否" flags.
     */
    override fun convert(helper: BaseViewHolder, item: FriendBean) {
        helper.apply {
            setText(R.id.txt_user, item.u_UserName)
            // A u_CreateTime shorter than ten characters throws StringIndexOutOfBoundsException.
            val createDate = item.u_CreateTime.substring(0, 10)
            setText(R.id.txt_time, createDate)
            // Any value other than 1, including 0, shows "否".
            setText(R.id.txt_renzheng, if (item.u_IsUseAccount == 1) "是" else "否")
            setText(R.id.txt_shifoutouzi, if (item.u_Invest == 1) "是" else "否")
            // Only an odd layoutPosition gives white. Because Kotlin's % keeps the sign, an odd negative one
            // gives -1 and takes the else branch.
            if (layoutPosition % 2 == 1) setBackgroundColor(R.id.lay_bg, mContext.resources.getColor(R.color.white))
            else setBackgroundColor(R.id.lay_bg, mContext.resources.getColor(R.color.activity_background))
        }
    }
}
