/*
 * Binds each investment record into a list row showing its title, invested amount, rate with a
 * percent sign, interest amount and return date. The uP_Return flag picks one of two styles.
 * Repaid rows are greyed out, show "已还款" and hide the contract button. Other rows show the
 * creation time and a contract button that opens WebActivity at a URL chosen by p_Type, with the
 * record's uP_ID appended. Types 35 and 45 also show a repay button, which fades in the shared
 * mMask view and drops a RepayListPopup under the activity's sliding tab bar.
 */
package com.dralatia.financing.ui.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.bean.InvestRecordBean
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.account.InvestListActivity
import com.dralatia.financing.ui.dialog.RepayListPopup
import com.dralatia.loan.utils.MoneyFormatter
import com.flyco.tablayout.SlidingTabLayout
import com.dralatia.financing.R

/**
 * 投资项目
 */
class InvestRecordAdapter(var mMask: View, layoutResId: Int, data: List<InvestRecordBean>) : BaseQuickAdapter<InvestRecordBean>(layoutResId, data) {
    /**
     * Both branches set visibility, text and colours, so a recycled row never keeps values from
     * the item it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: InvestRecordBean) {
        helper.apply {
            setText(R.id.txt_title, item.p_Title)
            setText(R.id.txt_tou, MoneyFormatter.formatMoney(item.uP_Money))
            setText(R.id.txt_yishou,
                    MoneyFormatter.formatRate(item.uP_Rate) + "%")
            setText(R.id.txt_daishou,
                    MoneyFormatter.formatMoney(item.uP_RateMoney))
            // Keeps the first 10 characters, the date part of a "yyyy-MM-ddTHH:mm:ss" value.
            // Shorter strings throw StringIndexOutOfBoundsException.
            val returnDate = item.uP_ReturnTime.substring(0, 10)
            setText(R.id.txt_time, returnDate)
            setVisible(R.id.menu, item.isVisable)
            if (item.p_Type == "35" || item.p_Type == "45") {
                setVisible(R.id.repay, true)
            } else {
                setVisible(R.id.repay, false)
            }
            // Any value other than the exact string "0" counts as repaid.
            if (item.uP_Return != "0") {
                val excolor = mContext.resources.getColor(R.color.title_sub_color)
                setBackgroundColor(R.id.tag, excolor)
                setTextColor(R.id.txt_title, excolor)
                setTextColor(R.id.txt_createtime, excolor)
                setTextColor(R.id.txt_yishou, excolor)
                setTextColor(R.id.txt_tou, excolor)
                setTextColor(R.id.txt_daishou, excolor)
                setText(R.id.txt_createtime, "已还款")
                setVisible(R.id.hetong, false)
            } else {
                //未还款
                setBackgroundColor(R.id.tag, mContext.resources.getColor(R.color.layout_line))
                setTextColor(R.id.txt_title, mContext.resources.getColor(R.color.title_color))
                setTextColor(R.id.txt_createtime, mContext.resources.getColor(R.color.title_sub_color))
                setTextColor(R.id.txt_yishou, mContext.resources.getColor(R.color.layout_line))
                setTextColor(R.id.txt_tou, mContext.resources.getColor(R.color.colorAccent))
                setTextColor(R.id.txt_daishou, mContext.resources.getColor(R.color.txt_info))
                // The value must have at least 19 characters, so "yyyy-MM-ddTHH:mm:ss" becomes
                // "yyyy-MM-dd HH:mm:ss".
                setText(R.id.txt_createtime, item.uP_CreateTime.substring(0, 19).replace("T", " "))
                setVisible(R.id.hetong, true)
                //查看合同的点击事件
                setOnClickListener(R.id.hetong, View.OnClickListener {
                    val intent = Intent(mContext, WebActivity::class.java)
                    intent.putExtra(WebActivity.INTENT_EXTRA_KEY_TITLE, "合同")
                    // Types 35 and 45, the ones with a repay button, use the same contract page as
                    // 36, 37, 41, 42 and 44. Types not listed take the else branch.
                    val url = when (item.p_Type) {
                        in listOf("35", "36", "37", "41", "42", "44", "45") -> "http://www.platform.example/Member/Invest/UserProjectInfo3/"
                        "49" -> "http://www.platform.example/Member/Invest/UserProjectInfo7/"
                        "43" -> "http://www.platform.example/Member/Invest/UserProjectInfo5/"
                        "38" -> "http://www.platform.example/Member/Invest/UserProjectInfo4/"
                        in listOf("39", "40") -> "http://www.platform.example/Member/Invest/UserProjectInfo2/"
                        else -> ""
                    }
                    intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, url + item.uP_ID)
                    mContext.startActivity(intent)
                })
            }
            //显示查看还款列表
            setOnClickListener(R.id.repay, View.OnClickListener {
                val alphaAnimation = AlphaAnimation(0.0f, 0.7f)
                alphaAnimation.duration = 300
                alphaAnimation.fillAfter = true
                // The mask is made visible before the fade starts. fillAfter keeps it at 0.7 alpha
                // once the 300 ms animation ends.
                mMask.visibility = View.VISIBLE
                mMask.startAnimation(alphaAnimation)
                val popup = RepayListPopup(mContext, mMask, item.uP_ID, item.p_Title)
                // The cast requires the adapter's context to be an InvestListActivity, or a
                // ClassCastException is thrown. The popup is anchored to slidingTab with zero
                // offsets and right gravity.
                popup.showAsDropDown((mContext as InvestListActivity).
                        findViewById<SlidingTabLayout>(R.id.slidingTab), 0, 0, Gravity.RIGHT)
                popup.update()
            })
        }
    }
}
