/*
 * Shows three CouponFragment pages, one per coupon state, in a tab strip over a ViewPager, and
 * broadcasts the chosen coupon type on the event bus. onInit builds the fragments before the
 * adapter reads the shared fragments list. The titles and states arrays are paired by index, so
 * reordering one array means reordering the other too.
 */
package com.dralatia.financing.ui.activity.account

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.ui.coupon.CouponFragment
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.utils.eventbus.C
import com.dorronix.libaray.utils.eventbus.Event
import com.dorronix.libaray.utils.eventbus.EventBusHelper
import kotlinx.android.synthetic.main.activity_coupon.*

/**
 * 我的优惠券: tabs 未使用 / 已使用 / 已过期 (CouponFragment "state" "0" / "1" / "2");
 * the type switch posts EventCode.E with the coupon type (0 加息, 1 现金), which every page reloads with.
 */
class CouponActivity : BaseActivity() {

    private val titles = arrayOf("未使用", "已使用", "已过期")
    private val states = arrayOf("0", "1", "2")
    var fragments = ArrayList<Fragment>()

    private lateinit var mAdapter: MyPagerAdapter

    override val contentId: Int
        get() = R.layout.activity_coupon

    override fun onInit() {
        super.onInit()
        for (state in states) {
            val couponFragment = CouponFragment()
            val bundle = Bundle()
            bundle.putString("state", state)
            couponFragment.arguments = bundle
            fragments.add(couponFragment)
        }
        mAdapter = MyPagerAdapter(supportFragmentManager)
        viewPager.adapter = mAdapter
        // A limit of 3 keeps every page's fragment alive beside the visible one, so all pages are
        // still registered when the type switch posts its event.
        viewPager.offscreenPageLimit = 3
        slidingTab.setViewPager(viewPager, titles)
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
        coupon_type.setOnCheckedChangeListener { _, checkedId ->
            val type = if (checkedId == R.id.rb_xianjin) 1 else 0
            EventBusHelper.post(Event<Int?>(C.EventCode.E, type))
        }
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
