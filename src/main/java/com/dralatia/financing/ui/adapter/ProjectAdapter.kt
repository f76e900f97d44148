/*
 * Binds each ProjectBean into a list row showing rate, term, minimum amount, title and remaining
 * amount, and styles the buy button from the item's financState string. The adapter's type string
 * decides two things: whether the remaining-amount label shows for state "2", and which detail
 * screen a row tap opens. A tap on the buy button opens InvestActivity only for state "2" and only
 * when InvestChecker.canInvest passes. Any other state just toasts its state text. Both click
 * handlers are set again on every bind and capture that bind's item.
 */
package com.dralatia.financing.ui.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.ui.activity.InvestChecker
import com.dralatia.financing.ui.activity.project.CreditDetailActivity
import com.dralatia.financing.ui.activity.project.InvestActivity
import com.dralatia.financing.ui.activity.project.ProjectDetailActivity
import com.dralatia.financing.ui.activity.project.ZhaiQuanDetailActivity
import com.dralatia.financing.ui.widget.CircleButtonView
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import java.io.Serializable

/**
 * type is matched against the group keys "49", "39_40_49" and "37_41_42". Any other value takes
 * the generic project-detail path on a row tap.
 */
class ProjectAdapter(var type: String, layoutResId: Int, data: List<ProjectBean>) : BaseQuickAdapter<ProjectBean>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ProjectBean) {
        helper.setText(R.id.item_shouyi, MoneyFormatter.formatLv(item.p_Rate))
        // The remaining-amount label starts hidden on every bind, so a recycled row does not keep
        // an earlier item's visibility. Only the state "2" branch below can show it again.
        helper.setVisible(R.id.item_shengyu, false)

        if (item.surplusMoney.toDouble() != 0.0) helper.setText(R.id.item_shengyu, "剩余可投" + MoneyFormatter.formatMoney(item.surplusMoney) + "元")
        helper.setText(R.id.item_qixian_type, "天")
        // Term unit: p_Type "39" or "49" counts in days, every other type in months. For example,
        // p_TimeRange 3 with p_Type "44" reads 3 个月.
        when (item.p_Type) {
            "39", "49" -> helper.setText(R.id.item_qixian_type, "天")
            else -> helper.setText(R.id.item_qixian_type, "个月")
        }
        helper.setText(R.id.item_qixian, item.p_TimeRange.toString())
        helper.setText(R.id.item_qitou, MoneyFormatter.formatMoney(item.p_Least.toString()))
        helper.setText(R.id.item_qi, item.p_Title)
        // The same state text is both the button label and the toast shown when the item cannot be
        // bought.
        val txtState = item.financStateStr

        // States that MoneyFormatter.isGreater ranks above "3" get the gray background. Their text
        // is red for "4", orange for "5" and light gray otherwise.
        if (MoneyFormatter.isGreater(item.financState, "3")) {
            helper.getView<CircleButtonView>(R.id.item_buy).setTextAndColor(txtState, when (item.financState) {
                "4" -> "#FF0008"
                "5" -> "#ff8a00"
                else -> "#bcbcbc"
            })
            helper.getView<CircleButtonView>(R.id.item_buy).setBackgroundResource(R.drawable.gray_circle_bg)
        } else if ("1" == item.financState || "3" == item.financState) {
            // The text is amber for "3" and green for "1". Of the two setBackgroundResource calls
            // below, the later one wins, so the red background shows.
            helper.getView<CircleButtonView>(R.id.item_buy).setTextAndColor(txtState, when (item.financState) {
                "3" -> "#f8b62d"
                else -> "#66CC99"
            })
            helper.getView<CircleButtonView>(R.id.item_buy).setBackgroundResource(R.drawable.gray_circle_bg)
            helper.getView<CircleButtonView>(R.id.item_buy).setBackgroundResource(R.drawable.red_circle_bg)
        } else if ("2" == item.financState) {
            // State "2" is the only purchasable state. The remaining amount is shown only for the
            // list types "39_40_49", "37_41_42" and "49".
            helper.getView<CircleButtonView>(R.id.item_buy).setTextAndColor(txtState, "#FF6666")
            helper.setVisible(R.id.item_shengyu, type == "39_40_49" || type == "37_41_42" || type == "49")
            helper.getView<CircleButtonView>(R.id.item_buy).setBackgroundResource(R.drawable.red_circle_bg)
        }

        helper.getView<CircleButtonView>(R.id.item_buy).setOnClickAction {
            if ("2" == item.financState) {
                // Returns without navigating when InvestChecker refuses. mContext must be a
                // BaseActivity or this cast throws ClassCastException.
                if (!InvestChecker.canInvest(mContext as BaseActivity)) return@setOnClickAction

                val intent = Intent(mContext, InvestActivity::class.java)
                intent.putExtra("p_title", item.p_Title)
                intent.putExtra("pid", item.p_ID)
                intent.putExtra("ptype", item.p_Type)
                intent.putExtra("p_money", item.p_Money)
                intent.putExtra("p_s_money", item.surplusMoney)
                intent.putExtra("p_m_money", item.p_Maximum)
                intent.putExtra("p_last_money", item.p_Least)
                intent.putExtra("ptime", item.p_TimeRange)
                intent.putExtra("plv", item.p_Rate.toString())
                // hintInfo appends 元整数倍 to p_Least, so p_Least "100" gives "100元整数倍".
                intent.putExtra("hintInfo", item.p_Least + "元整数倍"); intent.putExtra("maxInvestMoney", item.p_Maximum)
                mContext.startActivity(intent)
            } else {
                toast(mContext, txtState)
            }
        }

        helper.getConvertView().onClick {
            var intent = Intent()
            // Type "49" always opens the credit detail. "39_40_49" chooses by p_Type: "39" and
            // "40" open the asset-claim detail and "49" opens the credit detail.
            when (type) {
                "49" -> {
                    intent.setClass(mContext, CreditDetailActivity::class.java)
                    intent.putExtra("title", "信用债权")
                    intent.putExtra("pid", item.p_ID)
                    intent.putExtra("state", item.financState)
                    intent.putExtra("url", "http://www.lending-portal.example/coupon/word/xindai.html")
                }
                "39_40_49" ->
                    when (item.p_Type) {
                        "39", "40" -> {
                            intent.setClass(mContext, ZhaiQuanDetailActivity::class.java)
                            intent.putExtra("title", "资产债权")
                            intent.putExtra("pid", item.p_ID)
                            intent.putExtra("state", item.financState)
                            intent.putExtra("url", "http://www.lending-portal.example/coupon/word/zhuanrang.html")
                        }
                        "49" -> {
                            intent.setClass(mContext, CreditDetailActivity::class.java)
                            intent.putExtra("title", "信用债权")
                            intent.putExtra("pid", item.p_ID)
                            intent.putExtra("state", item.financState)
                            intent.putExtra("url", "http://www.lending-portal.example/coupon/word/xindai.html")
                        }
                    }
                else -> {
                    // Every other list type opens ProjectDetailActivity with a title and page
                    // picked by p_Type. It also passes the whole bean, which must implement
                    // Serializable for the cast to succeed.
                    intent.setClass(mContext, ProjectDetailActivity::class.java)
                    intent.putExtra("title", when (item.p_Type) {
                        "44" -> "定期理财"
                        "45" -> "月利通"
                        "37", "37_41_42", "41", "42" -> "新用户福利"
                        else -> "示例平台"
                    })
                    intent.putExtra("url", when (item.p_Type) {
                        "44" -> "http://www.lending-portal.example/coupon/word/dingqi.html?name=2"
                        "45" -> "http://www.lending-portal.example/coupon/word/dingqi.html?name=3"
                        "37", "37_41_42", "41", "42" -> "http://www.lending-portal.example/coupon/word/dingqi.html?name=1"
                        else -> "示例平台"
                    })
                    intent.putExtra("project", item as Serializable)
                    // This extra carries the item's p_Type, not the adapter's type.
                    intent.putExtra("type", item.p_Type.toString())
                }
            }
            mContext.startActivity(intent)
        }
    }
}
