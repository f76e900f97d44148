package com.dralatia.financing.invest

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.ui.activity.project.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Project lists by type (ProjectActivity, ProjectAdapter) and the project detail. */
class ProjectListTest : InvestBase() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun listShowsRowsAndOpensInvestAndDetail() {
        signIn()
        val (a, rows) = list("44")
        assertEquals("定期理财", a.findViewById<TextView>(R.id.headText).text)
        assertEquals(listOf("定期理财12个月", "10", "12", "个月", "1000.00", "立即抢购"),
            listOf(R.id.item_qi, R.id.item_shouyi, R.id.item_qixian, R.id.item_qixian_type, R.id.item_qitou, R.id.item_buy).map { rows[1].text(it) })
        rows[2].findViewById<View>(R.id.item_buy).performClick()
        assertEquals("已还款", toast())
        rows[1].findViewById<View>(R.id.item_buy).performClick()
        val buy = nextStarted()!!
        assertEquals(InvestActivity::class.java.name, buy.component!!.className)
        assertEquals(listOf("1044", "1000元整数倍", "200000"), listOf("pid", "hintInfo", "maxInvestMoney").map { buy.getStringExtra(it) })
        rows[1].performClick()
        val detail = nextStarted()!!
        assertEquals(ProjectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1044", (detail.getSerializableExtra("project") as ProjectBean).p_ID)
    }

    @Test fun eachTypeHasItsTitleHeaderAndRowDestination() {
        for ((type, title, img) in listOf(Triple("45", "月利通", R.mipmap.ad_yueli), Triple("37_41_42", "新用户福利", R.mipmap.ad_xinshou),
                Triple("39_40_49", "债权转让", R.mipmap.ad_zhaiquan))) {
            val (a, rows) = list(type)
            assertEquals(title, a.findViewById<TextView>(R.id.headText).text)
            assertEquals(img, shadowOf(rows[0].findViewById<ImageView>(R.id.img_ad).drawable).createdFromResId)
            if (type != "39_40_49") continue
            assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_shengyu).visibility)
            val dest = rows.drop(1).map { it.performClick(); nextStarted()!!.component!!.shortClassName.substringAfterLast('.') }
            assertEquals(listOf("ZhaiQuanDetailActivity", "ZhaiQuanDetailActivity", "CreditDetailActivity", "CreditDetailActivity"), dest)
        }
    }

    @Test fun detailShowsProjectAndBuys() {
        signIn()
        val (_, rows) = list("45")
        rows[1].performClick()
        val a = start<ProjectDetailActivity>(nextStarted()).get()
        val t = texts(a)
        assertTrue(t.containsAll(listOf("月利通", "月利通6个月", "6个月", "9.5%", "次日起息", "最低1000元起投，每人最高20万元",
            "每月付息，到期还本，本息将于到期日后3个工作日内划入您的账户。", "立即抢购")))
        tap(a, R.id.btn_buy)
        val i = nextStarted()!!
        assertEquals(listOf("45", "1045", "1000元整数倍", "200000"), listOf("ptype", "pid", "hintInfo", "maxInvestMoney").map { i.getStringExtra(it) })
        val closed = start<ProjectDetailActivity>(Intent(app, ProjectDetailActivity::class.java).putExtra("title", "定期理财").putExtra("type", "44")
            .putExtra("url", "u").putExtra("project", ProjectBean().apply { P_ID = "1144"; P_Type = "44"; P_Money = "500000"; surplusMoney = "0"
                P_Rate = "9"; P_TimeRange = "6"; P_InvestTime = "2020-01-01T00:00:00"; P_Least = "1000"; P_Maximum = "200000"; financState = "6" })).get()
        assertFalse(closed.findViewById<View>(R.id.btn_buy).isEnabled)
        assertTrue(texts(closed).containsAll(listOf("已还款", "6个月", "次日起息")))
    }
}
