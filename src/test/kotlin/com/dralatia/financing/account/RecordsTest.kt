/*
 * Covers the coupon, invest-record and money-record screens, with the QR invite screen in
 * QRCodeTest. Coupon and invest lists live in fragments. page(i) takes fragment i's view, and
 * tapRow waits for a row, clicks it and waits for what the click reveals. Coupons and repay plans
 * then open in the latest popup window, so field a must be set before page or tapRow is used.
 */
package com.dralatia.financing.account

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.view.View
import android.widget.*
import com.dralatia.financing.R
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.financing.ui.activity.account.*
import com.dralatia.financing.ui.activity.settings.QRCodeActivity
import com.google.zxing.*
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Coupons (groups, a group's coupons), invest records with contract and repay plan, money records. */
class RecordsTest : AccountBase() {
    private lateinit var a: android.support.v4.app.FragmentActivity
    private fun page(i: Int) = a.supportFragmentManager.fragments[i].view!!
    /**
     * The second wait gives up quietly after a second, so a row that reveals nothing returns an
     * empty list instead of failing.
     */
    private fun tapRow(i: Int, title: Int, then: Int): List<View> {
        assertTrue(idleUntil { views(page(i), title).isNotEmpty() })
        row(views(page(i), title)[0]).performClick()
        idleUntil(1000) { views(page(i), then).isNotEmpty() }
        return views(page(i), then)
    }
    private fun openCoupons(i: Int): View {
        tapRow(i, R.id.count, R.id.count)
        // Either coupon layout, a or b, counts once it shows a use date.
        idleUntil { texts(popup(), R.id.a_use_date).size + texts(popup(), R.id.b_use_date).size > 0 }
        return popup()
    }
    private fun repayPlan(i: Int): View {
        tapRow(i, R.id.txt_title, R.id.repay)[0].performClick()
        idleUntil { views(popup(), R.id.type).isNotEmpty() }
        return popup()
    }

    @Test
    fun couponsByGroupAndType() {
        mainAs()
        a = fromTab(R.id.line_myLibao, CouponActivity::class.java)
        // The first page holds one group, and its name and count are read together.
        assertTrue(idleUntil { texts(page(0), R.id.name) + texts(page(0), R.id.count) == listOf("1%加息券", "2张") })
        val win = openCoupons(0)
        assertEquals(listOf("1.0", "1.0", " ≥ 30天"), texts(win, R.id.a_invest_jiaxi) + texts(win, R.id.a_invest_deadline).take(1))
        assertFalse(win.findViewById<View>(R.id.used1).isShown)
        a.findViewById<RadioButton>(R.id.rb_xianjin).isChecked = true
        // After switching to the cash type, both pages reload with a cash group each.
        assertTrue(idleUntil { texts(page(1), R.id.name) == listOf("100元现金券") && texts(page(0), R.id.name) == listOf("50元现金券") })
        val used = openCoupons(1)
        assertEquals(listOf("≥1万元", "≥180天"), texts(used, R.id.b_invest_money) + texts(used, R.id.b_invest_deadline))
        assertTrue(used.findViewById<View>(R.id.used2).isShown)
    }

    @Test
    fun expiredCouponsAndRefusal() {
        mainAs()
        val screen = start<CouponActivity>()
        a = screen.get()
        assertTrue(openCoupons(2).findViewById<View>(R.id.used1).isShown)
        expire()
        a.findViewById<RadioButton>(R.id.rb_xianjin).isChecked = true
        // The cash request is refused once the sessions are cleared, so fragment 2 keeps the list
        // it had.
        assertTrue(refused())
        assertEquals(listOf("0.5%加息券"), texts(page(2), R.id.name))
        // Logs in again and starts a fresh coupon request, then destroys the screen. The wait on
        // an empty queue leaves nothing in flight for the next test.
        login()
        (a.supportFragmentManager.fragments[0] as com.dralatia.financing.ui.coupon.CouponFragment).postDataList()
        screen.pause().stop().destroy()
        assertTrue(idleUntil { inFlight().isEmpty() })
    }

    @Test
    fun investRecordsContractRepayPlan() {
        mainAs()
        a = fromTab(R.id.line_liebiao, InvestListActivity::class.java)
        assertTrue(idleUntil { texts(page(0), R.id.txt_title) == listOf("月利通6个月", "月利通6个月", "活期宝", "示例定存") })
        assertTrue(idleUntil { texts(page(1), R.id.txt_title) == listOf("月息通A1801") })
        tapRow(0, R.id.txt_title, R.id.hetong)[0].performClick()
        assertTrue(load(next(WebActivity::class.java)).contains("月利通6个月 投资合同"))
        val plan = repayPlan(1)
        // Six interest rows come before the principal. The first pays 160 and the last returns
        // 20000.
        assertEquals(List(6) { "返还利息" } + "返还本金", texts(plan, R.id.type))
        assertEquals(listOf("160", "20000"), texts(plan, R.id.money).let { listOf(it[0], it[6]) })
    }

    @Test
    fun repaidRecordsAndWaitingPlan() {
        mainAs()
        a = start<InvestListActivity>().get()
        // Tapping a repaid record reveals no menu.
        assertTrue(tapRow(2, R.id.txt_title, R.id.menu).isEmpty())
        assertEquals(listOf("已还款"), texts(page(2), R.id.txt_createtime))
        assertEquals(List(7) { "等待还款" }, texts(repayPlan(0), R.id.repayDate2))
    }

    @Test
    fun moneyRecords() {
        mainAs()
        val m = fromTab(R.id.line_zijinliushui, MoneyRecordActivity::class.java)
        assertTrue(idleUntil { m.textsOf(R.id.cashrecord_huikuantype) == listOf("提现", "回款-定期理财6个月", "投资-月息通A1801", "充值") })
        assertEquals("¥1000.00", m.textsOf(R.id.huikuan_number)[0])
        // Only the RGB part is compared, because the alpha is masked off.
        val colours = m.views(R.id.huikuan_number).map { (it as TextView).currentTextColor and 0xFFFFFF }
        // Repayment and recharge rows share one colour, while withdrawal and investment each have
        // their own.
        assertEquals(listOf(0xF5A623, 0x4A90E2, 0xFF6666, 0x4A90E2), colours)
        // A new 88.0 recharge for this user must show as the fifth amount, listed first, after the
        // refresh.
        stubs.server.StubServer.state.record("13800000001", 88.0, "充值", "充值")
        pullToRefresh(m)
        assertTrue(idleUntil { m.textsOf(R.id.huikuan_number).let { it.size == 5 && it[0] == "¥88.00" } })
    }

    @Test
    fun noMoneyRecords() {
        mainAs("13800000003")
        val m = start<MoneyRecordActivity>().get()
        assertTrue(idleUntil { m.shown(R.id.list_null) })
        expire()
        pullToRefresh(m)
        assertTrue(refused())
    }
}

/** QR code invite: the code shown leads to the invite page; sharing through ShareDialog once storage is allowed. */
class QRCodeTest : AccountBase() {
    /**
     * Share success is counted from log tag L rather than from the screen.
     */
    private fun shared() = ShadowLog.getLogsForTag("L").count { it.msg == "SHARE:分享成功" }

    @Test
    fun qrInviteAndShare() {
        mainAs()
        val q = fromTab(R.id.qrcode, QRCodeActivity::class.java)
        assertTrue(idleUntil { q.shown(R.id.qrcode) })
        // The QR image is the single .jpg in the app's external files dir. Its pixels are decoded
        // with ZXing to recover the invite link.
        val img = ImageIO.read(q.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.endsWith(".jpg") })
        val px = img.getRGB(0, 0, img.width, img.height, null, 0, img.width)
        val invite = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(img.width, img.height, px)))).text
        assertEquals("http://www.app-host.example/Login/Register?cid=YT10001", invite)
        // The invite page shows the inviter's mobile masked.
        assertTrue(get(invite).contains("好友 138****0001 邀请您注册"))
        // Once storage is granted, the share dialog opens right away.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        click(q, R.id.shareUrlBtn)
        dialog()!!.findViewById<View>(R.id.btnWX).performClick()
        assertEquals(1, shared())
    }

    @Test
    fun shareNeedsStorage() {
        mainAs()
        val q = start<QRCodeActivity>().get()
        click(q, R.id.shareImgBtn)
        // Without the permission, no dialog opens. A denied result only shows a toast, while a
        // granted one opens the dialog.
        assertNull(dialog())
        q.onRequestPermissionsResult(123, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("选择授权读写文件权限后才可以分享", toast())
        q.onRequestPermissionsResult(123, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        dialog()!!.findViewById<View>(R.id.btnQQ).performClick()
        assertEquals(1, shared())
    }
}
