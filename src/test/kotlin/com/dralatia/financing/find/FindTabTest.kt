/*
 * Tests the Find tab of MainActivity (tab 2). Logged in, six entries start the activity they name,
 * and each one, built from that intent, must not finish at once. Three other entries start nothing
 * and instead show a toast, a WXDialog or a call TipDialog, whose confirm button starts an
 * ACTION_CALL intent. Logged out, the invite entry asks for login first. The extension helpers at
 * the end are internal, so InviteTest in the same package uses them too.
 */
package com.dralatia.financing.find

import android.app.*
import android.content.Intent
import android.view.View
import android.widget.*
import com.dralatia.financing.*
import com.dralatia.financing.ui.activity.*
import com.dralatia.financing.ui.activity.finder.*
import com.dralatia.financing.ui.dialog.*
import org.junit.Assert.*
import org.junit.*
import org.robolectric.*
import org.robolectric.shadows.*

/** The Find tab of the main screen: each entry opens what it names. */
class FindTabTest : AppTest() {

    // The dialog shown when MainActivity starts is dismissed, so the later ShadowDialog checks see
    // only the tab's own dialogs. Tab 2's fragment is looked up by the tag "2".
    private fun findTab(): View {
        val main = start<MainActivity>().get()
        settle()
        ShadowDialog.getLatestDialog()?.dismiss()
        main.findViewById<TabHost>(android.R.id.tabhost).currentTab = 2
        return main.supportFragmentManager.findFragmentByTag("2")!!.view!!
    }

    // Returns the intent the click started, or null when it started none.
    private fun tap(tab: View, id: Int): Intent? { tab.findViewById<View>(id).performClick(); settle(100); return nextStarted() }

    // The cast throws unless the newest dialog is a TipDialog, and the assertion requires that it
    // is showing.
    private fun tipDialog() = (ShadowDialog.getLatestDialog() as TipDialog).also { assertTrue(it.isShowing) }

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
            // Builds the target from the captured intent and checks that it stays open after
            // setup.
            assertFalse(Robolectric.buildActivity(cls, i).setup().get().isFinishing)
        }
        assertNull(tap(tab, R.id.lay_choujiang))
        assertEquals("已结束，敬请期待下期活动！", ShadowToast.getTextOfLatestToast())
        assertNull(tap(tab, R.id.lay_dingyuehao))
        assertTrue(ShadowDialog.getLatestDialog() is WXDialog && ShadowDialog.getLatestDialog().isShowing)
        assertNull(tap(tab, R.id.line_kefu))
        val call = tipDialog()
        assertTrue(call.text(R.id.content).contains("400-123-4567"))
        call.tap(R.id.commit)
        val dial = nextStarted()!!
        // The dial URI carries the number shown in the dialog with its separators removed, and
        // confirming closes the dialog.
        assertEquals(Intent.ACTION_CALL to "tel:4001234567", dial.action to dial.dataString)
        assertFalse(call.isShowing)
    }

    @Test
    fun inviteAsksToLogInFirst() {
        val tab = findTab()
        // The same prompt appears each time. Cancel starts nothing, and confirm starts
        // LoginActivity.
        assertNull(tap(tab, R.id.lay_haoyou))
        tipDialog().tap(R.id.cancel)
        assertNull(nextStarted())
        assertNull(tap(tab, R.id.lay_haoyou))
        tipDialog().tap(R.id.commit)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun helperTitleTogglesItsTip() {
        val h = start<HelperActivity>().get()
        // Reads the tip's visibility before any tap, after one tap and after two, so it goes from
        // hidden to shown and back.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map {
            if (it > 0) h.tap(R.id.title_3)
            h.findViewById<View>(R.id.tip_3).visibility
        })
    }
}

/**
 * Each helper returns performClick()'s Boolean. The Dialog helpers throw when the id is missing
 * from the dialog.
 */
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
