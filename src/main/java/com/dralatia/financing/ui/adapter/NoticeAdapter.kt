package com.dralatia.financing.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.bean.NoticeBean

/**
 * 最新公告的adapter: one title per row; the host opens the notice on a row click.
 */
class NoticeAdapter(layoutResId: Int, data: List<NoticeBean>) : BaseQuickAdapter<NoticeBean>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: NoticeBean) {
        helper.setText(R.id.notice_title, item.n_Title ?: "")
    }
}
