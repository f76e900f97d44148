/*
 * Shows the details of one financing project and leads either to its agreement page or to the
 * invest screen. onInit reads a title, a type code, a serialized ProjectBean and an agreement URL
 * from the launching Intent, then bindProjectData fills the labels, the progress views and the buy
 * button from the bean. Later steps in bindProjectData overwrite text set by earlier ones, so the
 * type code decides the final payout and start-of-interest text. onListener wires the agreement
 * link, the back button and the buy button, and the buy handler passes bean fields to
 * InvestActivity.
 */
package com.dralatia.financing.ui.activity.project

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.ui.activity.InvestChecker
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.widget.NumberProgressBar
import com.dralatia.financing.ui.widget.ProgressView
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.onClick

class ProjectDetailActivity : BaseActivity() {
    /**
     * The type code from the launching Intent; it picks the payout text and hides the amount views
     * for "44" and "45".
     */
    private lateinit var type: String
    private lateinit var projectBean: ProjectBean
    /**
     * The agreement URL, used both by the "协议" link and as an extra for InvestActivity.
     */
    private lateinit var agreementUrl: String

    override val contentId: Int
        get() = R.layout.activity_project_detail


    override fun onInit() {
        super.onInit()
        findViewById<TextView>(R.id.headText).text = intent.getStringExtra("title")
        // All four extras must be present, because a missing one leaves a non-null property
        // without a value and these assignments fail at startup.
        type = intent.getStringExtra("type")
        projectBean = intent.getSerializableExtra("project") as ProjectBean
        agreementUrl = intent.getStringExtra("url")
        bindProjectData()
    }

    /**
     * 把项目信息绑定到控件上
     */
    private fun bindProjectData() {
        findViewById<TextView>(R.id.benqijine).text = MoneyFormatter.formatMoney(projectBean.p_Money)
        findViewById<TextView>(R.id.shengyujine).text = MoneyFormatter.formatMoney(projectBean.surplusMoney)


        // p_Rate is passed as a string to ProgressView and shown again below with a "%" suffix.
        findViewById<ProgressView>(R.id.shouyi_number).setProgress(projectBean.p_Rate.toString(), true)
        findViewById<TextView>(R.id.txt_name).text = projectBean.p_Title
        findViewById<TextView>(R.id.txt_detail).text = projectBean.p_ContentInfo
        findViewById<TextView>(R.id.txt_time).text = projectBean.p_TimeRange + "个月"
        // The period unit comes from the bean's own p_Type, not the Intent's type. "37" and "49"
        // show days and any other value shows months.
        if (projectBean.p_Type == "37" || projectBean.p_Type == "49") {
            findViewById<TextView>(R.id.txt_time).text = projectBean.p_TimeRange + "天"
        } else {
            findViewById<TextView>(R.id.txt_time).text = projectBean.p_TimeRange + "个月"
        }
        findViewById<TextView>(R.id.txt_shouyi).text = projectBean.p_Rate.toString() + "%"
        // This takes the first ten characters of p_Investtime, so a shorter string throws here.
        // For types "37", "41", "42", "44", "45" and "37_41_42", the blocks below overwrite it
        // with "次日起息".
        findViewById<TextView>(R.id.txt_qixishijian).text = projectBean.p_InvestTime.substring(0, 10)


        // Types "44" and "45" also hide the amount summary and the sold-percentage bar.
        if (type == "44") {
            findViewById<TextView>(R.id.other_jihua).text = "收益方式"
            findViewById<TextView>(R.id.txt_guihuan).text = "到期一次性归还本息，本息将于到期日后3个工作日内划入您的账户。"
            findViewById<TextView>(R.id.txt_qixishijian).text = "次日起息"
            findViewById<RelativeLayout>(R.id.jineyilan).visibility = View.GONE
            findViewById<NumberProgressBar>(R.id.numberbar).visibility = View.GONE
        }

        // Types "37", "41", "42" and "37_41_42" all get the same one-time repayment text. Any
        // other type leaves this block without effect.
        if (type != "37_41_42") {
            if (type == "37") {
                findViewById<TextView>(R.id.other_jihua).text = "收益方式"
                findViewById<TextView>(R.id.txt_guihuan).text = "到期一次性归还本息，本息将于到期日后3个工作日内划入您的账户。"
                findViewById<TextView>(R.id.txt_qixishijian).text = "次日起息"
            } else if (type == "41") {
                findViewById<TextView>(R.id.other_jihua).text = "收益方式"
                findViewById<TextView>(R.id.txt_guihuan).text = "到期一次性归还本息，本息将于到期日后3个工作日内划入您的账户。"
                findViewById<TextView>(R.id.txt_qixishijian).text = "次日起息"
            } else if (type == "42") {
                findViewById<TextView>(R.id.other_jihua).text = "收益方式"
                findViewById<TextView>(R.id.txt_guihuan).text = "到期一次性归还本息，本息将于到期日后3个工作日内划入您的账户。"
                findViewById<TextView>(R.id.txt_qixishijian).text = "次日起息"
            }
        } else {
            findViewById<TextView>(R.id.other_jihua).text = "收益方式"
            findViewById<TextView>(R.id.txt_guihuan).text = "到期一次性归还本息，本息将于到期日后3个工作日内划入您的账户。"
            findViewById<TextView>(R.id.txt_qixishijian).text = "次日起息"
        }

        // Type "45" is the only case that shows the monthly-interest wording.
        if (type == "45") {
            findViewById<TextView>(R.id.other_jihua).text = "收益方式"
            findViewById<TextView>(R.id.txt_guihuan).text = "每月付息，到期还本，本息将于到期日后3个工作日内划入您的账户。"
            findViewById<TextView>(R.id.txt_qixishijian).text = "次日起息"
            findViewById<RelativeLayout>(R.id.jineyilan).visibility = View.GONE
            findViewById<NumberProgressBar>(R.id.numberbar).visibility = View.GONE
        }


        // p_Least is joined as it is, while p_Maximum goes through MoneyFormatter.formatWan before
        // "万元" is added.
        findViewById<TextView>(R.id.txt_qitou).text = "最低"+projectBean.p_Least+"元起投，每人最高"+MoneyFormatter.formatWan(projectBean.p_Maximum)+"万元"


        val total = projectBean.p_Money.toDouble()
        val surplus = projectBean.surplusMoney.toDouble()
        // The sold share is 100 minus surplus as a percent of the total. For a total of 100000 and
        // a surplus of 25000, the value is 100 − 25 = 75.0, and its string goes through formatRate
        // before it is read as an Int. A zero total gives a non-finite double instead of throwing.
        val soldPercent = MoneyFormatter.formatRate((100 - surplus / total * 100).toString()).toInt()
        findViewById<NumberProgressBar>(R.id.numberbar).progress = soldPercent
        findViewById<NumberProgressBar>(R.id.numberbar).text_visiable = true
        // Only state "2" keeps the button enabled with the buy label. States "1" and "3" to "6"
        // relabel the button and disable it. Any other value leaves the layout's label and enabled
        // state.
        if (projectBean.financState == "1") {
            findViewById<AppCompatButton>(R.id.btn_buy).text = "即将发布"
            findViewById<AppCompatButton>(R.id.btn_buy).isEnabled = false
        } else if (projectBean.financState == "2") {
            findViewById<AppCompatButton>(R.id.btn_buy).text = "立即抢购"
        } else if (projectBean.financState == "3") {
            findViewById<AppCompatButton>(R.id.btn_buy).text = "已满额"
            findViewById<AppCompatButton>(R.id.btn_buy).isEnabled = false
        } else if (projectBean.financState == "4") {
            findViewById<AppCompatButton>(R.id.btn_buy).text = "履约中"
            findViewById<AppCompatButton>(R.id.btn_buy).isEnabled = false
        } else if (projectBean.financState == "5") {
            findViewById<AppCompatButton>(R.id.btn_buy).text = "还款中"
            findViewById<AppCompatButton>(R.id.btn_buy).isEnabled = false
        } else if (projectBean.financState == "6") {
            findViewById<AppCompatButton>(R.id.btn_buy).text = "已还款"
            findViewById<AppCompatButton>(R.id.btn_buy).isEnabled = false
        }

        // The disabled background also applies to unknown states, even though those states keep
        // the button clickable.
        if (projectBean.financState != "2") {
            findViewById<AppCompatButton>(R.id.btn_buy).setBackgroundResource(R.drawable.btn_unable)
        }
    }

    override fun onListener() {
        super.onListener()
        findViewById<TextView>(R.id.more).text = "协议"
        // The click handlers read the lateinit fields, so they rely on onInit having run first.
        findViewById<TextView>(R.id.more).onClick {
            val intent = Intent(this@ProjectDetailActivity, WebActivity::class.java)
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, agreementUrl)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.btn_back).onClick {
            finish()
        }
        findViewById<AppCompatButton>(R.id.btn_buy).onClick {
            // When InvestChecker.canInvest returns false, this handler opens nothing.
            if (InvestChecker.canInvest(this@ProjectDetailActivity)) {
                val intent = Intent(this@ProjectDetailActivity, InvestActivity::class.java)
                intent.putExtra("pid", projectBean.p_ID)
                intent.putExtra("p_title", projectBean.p_Title)
                intent.putExtra("p_money", projectBean.p_Money)
                intent.putExtra("p_s_money", projectBean.surplusMoney)
                // p_Maximum is sent twice, under "p_m_money" and "maxInvestMoney".
                intent.putExtra("p_m_money", projectBean.p_Maximum)
                intent.putExtra("p_last_money", projectBean.p_Least)
                intent.putExtra("ptime", projectBean.p_TimeRange)
                intent.putExtra("plv", projectBean.p_Rate.toString())
                intent.putExtra("url", agreementUrl)
                // The hint is the minimum amount followed by "元整数倍".
                intent.putExtra("hintInfo", projectBean.p_Least + "元整数倍")
                intent.putExtra("maxInvestMoney", projectBean.p_Maximum)
                intent.putExtra("ptype",  projectBean.p_Type)
                startActivity(intent)
            }
        }
    }
}
