/*
 * Tests InvateActivity under a 1200dp-tall screen qualifier. invite() logs in, has MainActivity
 * post the user info, and waits for the user's code before opening the screen, because the shared
 * link carries that code. rows() collects every TextView text from a page's RecyclerView. The
 * sharing test reads the link from the "L" log tag and fetches that page from the stub server. The
 * other tests cover the storage permission request, claiming the reward twice and the server's
 * refusal when logged out.
 */
package com.dralatia.financing.find

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.support.v7.widget.RecyclerView
import android.widget.*
import com.dralatia.financing.*
import com.dralatia.financing.ui.activity.*
import com.dralatia.financing.ui.activity.finder.*
import com.dralatia.financing.ui.dialog.*
import org.junit.Assert.*
import org.junit.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import stubs.server.StubServer
import java.net.URL

/** Invite friends: totals, the reward and friend lists, the invite link shared, the reward claimed. */
@Config(qualifiers = "h1200dp")
class InviteTest : AppTest() {

    private fun invite(): InvateActivity {
        login()
        // The empty callback is there only to start the user-info request; the idleUntil that
        // follows waits for its result.
        start<MainActivity>().get().postUserInfo {}
        assertTrue(idleUntil { app.Current_user.code == "YT10001" })
        return start<InvateActivity>().get()
    }

    private fun InvateActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits for at least one row, then returns texts in traversal order, so fixed indexes such as
     * subList(4, 7) depend on the row layout.
     */
    private fun rows(a: InvateActivity, page: Int): List<String> {
        val list = a.fragments[page].view!!.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount > 0 }
        return findAll(list).filterIsInstance<TextView>().map { it.text.toString() }
    }

    @Test
    fun totalsListsAndSharedLink() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val a = invite()
        // Three friends, 25.00 still to claim and 75.00 earned in total.
        assertTrue(idleUntil { a.text(R.id.tv_tuijianjiangli) == "75.00" })
        assertEquals("3" to "25.00", a.text(R.id.tuijianhaoyou) to a.text(R.id.tuijianjiangli))
        val rewards = rows(a, 0)
        // Only the status labels begin with these characters, so this filter keeps one label per
        // reward row.
        assertEquals(listOf("已领取", "未领取", "未领取"), rewards.filter { it.startsWith("已") || it.startsWith("未") })
        assertEquals(listOf("138*****002", "15", "好友首次投资奖励"), rewards.subList(4, 7))
        val friends = rows(a, 1)
        assertEquals(listOf("139****0009", "137****1234", "138****0002"), friends.filter { it.contains("****") })
        assertEquals(listOf("是", "否"), friends.subList(2, 4))
        // The second text of the friend list must be a yyyy-MM-dd date.
        assertTrue(Regex("\\d{4}-\\d{2}-\\d{2}").matches(friends[1]))
        a.tap(R.id.more)
        (ShadowDialog.getLatestDialog() as ShareDialog).tap(R.id.btnWX)
        val logged = ShadowLog.getLogsForTag("L").map { it.msg }
        // The non-greedy group stops at the first }, which yields the targetUrl value from the
        // last share-start log line.
        val link = Regex("targetUrl=(\\S+?)\\}").find(logged.last { it.startsWith("SHARE:开始分享") })!!.groupValues[1]
        assertTrue(link.endsWith("/Login/Register?cid=YT10001") && "SHARE:分享成功" in logged)
        // URL.file keeps the path and query, so the same page is fetched from the test server
        // whatever host the link names.
        assertTrue(URL(server + URL(link).file).readText().contains("好友 138****0001 邀请您注册"))
    }

    @Test
    fun shareNeedsStoragePermission() {
        val a = invite()
        a.tap(R.id.more)
        // Without a grant, tapping more requests the storage permission instead of opening the
        // share dialog.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        val asked = arrayOf(WRITE_EXTERNAL_STORAGE)
        // -1 and 0 are Android's denied and granted result codes. A denial shows a toast, and a
        // grant opens the share dialog.
        a.onRequestPermissionsResult(123, asked, intArrayOf(-1))
        assertEquals("选择授权读写文件权限后才可以分享", ShadowToast.getTextOfLatestToast())
        a.onRequestPermissionsResult(123, asked, intArrayOf(0))
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rewardClaimedOnceAfterConfirm() {
        val a = invite()
        assertTrue(idleUntil { a.text(R.id.tuijianjiangli) == "25.00" })
        // The first confirmed claim succeeds and the second finds nothing left. settle(500) lets
        // each reply finish before the next tap.
        for (reply in listOf("领取成功", "暂无可领取的奖励")) {
            a.tap(R.id.reward)
            ShadowDialog.getLatestDialog().tap(R.id.commit)
            assertTrue(idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith(reply) == true })
            settle(500)
        }
        assertEquals("0.00" to "75.00", a.text(R.id.tuijianjiangli) to a.text(R.id.tv_tuijianjiangli))
        // The claimed 25.00 is added to the stub user's 50000.0, while the total earned stays at
        // 75.00.
        assertEquals(50025.0, StubServer.state.user("13800000001")!!.money, 0.001)
    }

    @Test
    fun loggedOutGetsServerRefusal() {
        // Logged out, the server refuses with a session-expired toast, and the total stays at
        // 0.00.
        val a = start<InvateActivity>().get()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" })
        assertEquals("0.00", a.text(R.id.tv_tuijianjiangli))
    }
}
