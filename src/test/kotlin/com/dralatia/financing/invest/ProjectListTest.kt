/*
 * Opens project lists by type and checks their rows, along with each type's header image and title
 * and where a row tap leads. It also checks the extras passed to the invest screen and the detail
 * screen of both an open project and a repaid one.
 */
package com.dralatia.financing.invest

import android.widget.ImageView
import com.dralatia.financing.R
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.ui.activity.project.ProjectDetailActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Project lists by type (ProjectActivity, ProjectAdapter) and the project detail. */
class ProjectListTest : InvestBase() {
    @Test fun listShowsRowsAndOpensInvestAndDetail() {
        signIn()
        // list returns the activity and its laid-out rows, with the header row first.
        val (a, rows) = list("44")
        assertEquals("定期理财", a.t(R.id.headText))
        assertEquals(listOf("定期理财12个月", "10", "12", "个月", "1000.00", "立即抢购"),
            listOf(R.id.item_qi, R.id.item_shouyi, R.id.item_qixian, R.id.item_qixian_type, R.id.item_qitou, R.id.item_buy).map { rows[1].t(it) })
        rows[2].tap(R.id.item_buy)
        // On a repaid project, buy only shows a toast with its state.
        assertEquals("已还款", toast())
        rows[1].tap(R.id.item_buy)
        val buy = nextStarted()!!
        // The buy tap passes the project id, the amount hint and the per-person maximum as string
        // extras.
        assertEquals(listOf("1044", "1000元整数倍", "200000"), listOf("pid", "hintInfo", "maxInvestMoney").map { buy.getStringExtra(it) })
        rows[1].performClick()
        // The detail screen receives the whole ProjectBean as a Serializable extra.
        assertEquals("1044", (nextStarted()!!.getSerializableExtra("project") as ProjectBean).p_ID)
    }

    @Test fun eachTypeHasItsTitleHeaderAndRowDestination() {
        for ((type, title, img) in listOf(Triple("45", "月利通", R.mipmap.ad_yueli), Triple("37_41_42", "新用户福利", R.mipmap.ad_xinshou),
                Triple("39_40_49", "债权转让", R.mipmap.ad_zhaiquan))) {
            val (a, rows) = list(type)
            assertEquals(title, a.t(R.id.headText))
            // The header row 0 carries the type's own image, compared by the resource it was
            // created from.
            assertEquals(img, shadowOf(rows[0].findViewById<ImageView>(R.id.img_ad).drawable).createdFromResId)
            rows[1].performClick()
            assertEquals(if (type == "39_40_49") "ZhaiQuanDetailActivity" else "ProjectDetailActivity", started())
        }
        assertEquals("剩余可投30000.00元", list("39_40_49").second[1].t(R.id.item_shengyu))
    }

    @Test fun detailShowsProjectAndBuys() {
        signIn()
        val rows = list("45").second
        rows[1].performClick()
        val a = start<ProjectDetailActivity>(nextStarted()).get()
        assertTrue(texts(a).containsAll(listOf("月利通6个月", "6个月", "9.5%", "次日起息", "最低1000元起投，每人最高20万元",
            "每月付息，到期还本，本息将于到期日后3个工作日内划入您的账户。", "立即抢购")))
        a.tap(R.id.btn_buy)
        val i = nextStarted()!!
        // From the detail screen, ptype is passed as well.
        assertEquals(listOf("45", "1045", "1000元整数倍", "200000"), listOf("ptype", "pid", "hintInfo", "maxInvestMoney").map { i.getStringExtra(it) })
        // Row 2 of type 44 is the repaid project whose buy only showed a toast above.
        list("44").second[2].performClick()
        val closed = start<ProjectDetailActivity>(nextStarted()).get()
        assertFalse(find(closed, R.id.btn_buy).isEnabled)
        assertTrue(texts(closed).containsAll(listOf("已还款", "6个月", "到期一次性归还本息，本息将于到期日后3个工作日内划入您的账户。")))
    }
}
