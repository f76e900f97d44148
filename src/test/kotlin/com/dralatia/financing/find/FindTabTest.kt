package com.dralatia.financing.find

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import com.dralatia.financing.AppTest
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.MainActivity
import com.dralatia.financing.ui.activity.finder.*
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.financing.ui.dialog.WXDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Find tab of the main screen: each entry opens what it names. */
class FindTabTest : AppTest() {

    private fun findTab(): View {
        val main = start<MainActivity>().get()
        settle()
        ShadowDialog.getLatestDialog()?.dismiss()
        main.findViewById<TabHost>(android.R.id.tabhost).currentTab = 2
        return main.supportFragmentManager.findFragmentByTag("2")!!.view!!
    }

    private fun tap(tab: View, id: Int): Intent? { tab.findViewById<View>(id).performClick(); settle(100); return nextStarted() }

    private fun tipDialog(): Dialog = (ShadowDialog.getLatestDialog() as TipDialog).also { assertTrue(it.isShowing) }

    @Test
    fun entriesOpenWhatTheyName() {
        login()
        val tab = findTab()
        mapOf(R.id.lay_helper to HelperActivity::class.java, R.id.line_yuantian to AboutActivity::class.java,
            R.id.line_safe to SafeActivity::class.java, R.id.lay_dongtai to NoticeActivity::class.java,
            R.id.line_version to VersionActivity::class.java, R.id.lay_haoyou to InvateActivity::class.java
        ).forEach { (id, cls) ->
            val i = tap(tab, id)!!
            assertEquals(cls.name, i.component!!.className)
            assertFalse(Robolectric.buildActivity(cls, i).setup().get().isFinishing)
        }
        assertNull(tap(tab, R.id.lay_choujiang))
        assertEquals("已结束，敬请期待下期活动！", ShadowToast.getTextOfLatestToast())
        assertNull(tap(tab, R.id.lay_dingyuehao))
        assertTrue(ShadowDialog.getLatestDialog() is WXDialog && ShadowDialog.getLatestDialog().isShowing)
        assertNull(tap(tab, R.id.line_kefu))
        val call = tipDialog()
        assertTrue(call.findViewById<TextView>(R.id.content).text.contains("400-123-4567"))
        call.findViewById<View>(R.id.commit).performClick()
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_CALL to "tel:4001234567", dial.action to dial.dataString)
        assertFalse(call.isShowing)
    }

    @Test
    fun inviteAsksToLogInFirst() {
        val tab = findTab()
        assertNull(tap(tab, R.id.lay_haoyou))
        tipDialog().findViewById<View>(R.id.cancel).performClick()
        assertNull(nextStarted())
        assertNull(tap(tab, R.id.lay_haoyou))
        tipDialog().findViewById<View>(R.id.commit).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun helperTitlesShowAndHideTheirTips() {
        val helper = start<HelperActivity>().get()
        val tip = helper.findViewById<View>(R.id.tip_3)
        assertEquals(View.GONE, tip.visibility)
        helper.findViewById<View>(R.id.title_3).performClick()
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals(View.GONE, helper.findViewById<View>(R.id.tip_2).visibility)
        helper.findViewById<View>(R.id.title_3).performClick()
        assertEquals(View.GONE, tip.visibility)
    }
}
