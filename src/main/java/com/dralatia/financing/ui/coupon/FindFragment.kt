/*
 * Shows a one-image banner and routes taps on nine menu views to screens, dialogs or a toast.
 * onInit sizes and starts the banner from a bundled asset. onListener attaches one shared handler
 * that branches on which view was tapped. Only the invite entry depends on login state.
 */
package com.dralatia.financing.ui.coupon

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseFragment
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.finder.AboutActivity
import com.dralatia.financing.ui.activity.finder.HelperActivity
import com.dralatia.financing.ui.activity.finder.InvateActivity
import com.dralatia.financing.ui.activity.finder.NoticeActivity
import com.dralatia.financing.ui.activity.finder.SafeActivity
import com.dralatia.financing.ui.activity.finder.VersionActivity
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.financing.ui.dialog.WXDialog
import com.dralatia.loan.utils.GlideLoader
import com.dorronix.libaray.ext.click
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_find.*

class FindFragment : BaseFragment() {

    /**
     * 布局id
     */
    override val layoutId: Int
        get() = R.layout.fragment_find

    /**
     * 初始化Banner
     */
    override fun onInit() {
        super.onInit()
        // The single entry is an asset URI handed to GlideLoader, so the banner has only this one
        // image to show.
        val list = listOf("file:///android_asset/ad_find.jpg")
        banner.setBannerStyle(1)
        banner.setIndicatorGravity(6)
        banner.setImageLoader(GlideLoader())
        // 高度为屏幕宽度的一半
        banner.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtils.getScreenWidth(activity) * 0.5).toInt())
        banner.setImages(list)
        // Style, loader, size and images are all set before start() is called.
        banner.start()
    }

    /**
     * 初始化事件监听
     */
    override fun onListener() {
        super.onListener()
        // The same lambda serves all nine views, and the when matches the tapped view against each
        // reference in turn.
        click(
            lay_helper, line_yuantian, line_kefu, lay_dongtai,
            lay_dingyuehao, lay_choujiang, line_safe, lay_haoyou, line_version
        ) { view ->
            when (view) {
                lay_helper -> {
                    startActivity(Intent(activity, HelperActivity::class.java))
                }
                line_yuantian -> {
                    startActivity(Intent(activity, AboutActivity::class.java))
                }
                line_kefu -> {
                    TipDialog(activity, "拨打客服电话\n400-123-4567") {
                        // The intent names no component, so the system picks the app that handles
                        // the tel: URI.
                        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567")))
                    }.show()
                }
                lay_dongtai -> {
                    startActivity(Intent(activity, NoticeActivity::class.java))
                }
                lay_dingyuehao -> {
                    WXDialog(activity).show()
                }
                lay_choujiang -> {
                    // This entry only shows a toast and opens nothing.
                    activity.toast("已结束，敬请期待下期活动！")
                }
                line_safe -> {
                    startActivity(Intent(activity, SafeActivity::class.java))
                }
                lay_haoyou -> {
                    // A logged-in user goes straight to InvateActivity; otherwise the dialog's
                    // action opens LoginActivity instead of the invite screen.
                    if (app().isLogin())
                        startActivity(Intent(activity, InvateActivity::class.java))
                    else
                        TipDialog(activity, "是否登录查看数据？") {
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }.show()
                }
                line_version -> {
                    startActivity(Intent(activity, VersionActivity::class.java))
                }
            }
        }
    }
}
