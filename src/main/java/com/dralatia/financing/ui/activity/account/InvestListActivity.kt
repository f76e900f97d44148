/*
 * Shows three InvestRecordFragment pages in a ViewPager linked to a sliding tab strip, each page
 * given a "state" argument of "0", "1" or "2". onInit fills the fragments list before the inner
 * MyPagerAdapter is attached, because the adapter reads that list and the titles array by page
 * position. onListener makes the back button close the screen.
 */
package com.dralatia.financing.ui.activity.account

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.ui.coupon.InvestRecordFragment
import com.dorronix.libaray.ext.onClick
import kotlinx.android.synthetic.main.activity_invest_list.*

/**
 * 投资记录
 */
class InvestListActivity : BaseActivity() {

    // getPageTitle indexes this by page position, so it needs at least as many entries as
    // fragments holds.
    private val titles=arrayOf("","","")
    var fragments = ArrayList<Fragment>()

    private lateinit var mAdapter: MyPagerAdapter

    override val contentId: Int
        get() = R.layout.activity_invest_list

    override fun onInit() {
        super.onInit()

        var recordFragment = InvestRecordFragment()
        var bundle = Bundle()
        // The three pages differ only in this "state" value: "0" here, then "1" and "2" below.
        bundle.putString("state","0")
        recordFragment.arguments = bundle
        fragments.add(recordFragment)

        var recordFragment1 = InvestRecordFragment()
        var bundle1 = Bundle()
        bundle1.putString("state","1")
        recordFragment1.arguments = bundle1
        fragments.add(recordFragment1)

        var recordFragment2 = InvestRecordFragment()
        var bundle2 = Bundle()
        bundle2.putString("state","2")
        recordFragment2.arguments = bundle2
        fragments.add(recordFragment2)

        mAdapter = MyPagerAdapter(supportFragmentManager)
        viewPager.adapter = mAdapter
        // With exactly three pages, a limit of 3 keeps every page alive instead of recreating
        // off-screen ones.
        viewPager.offscreenPageLimit=3
        slidingTab.setViewPager(viewPager,titles)
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
    }

    inner class MyPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

}
