/*
 * Keeps a TabHost in step with a fragment container: each tab gets an empty placeholder view, and
 * its real content is a fragment shown in the container. addTab stores each tab's fragment class
 * and arguments by tag, and onTabChanged swaps fragments in one transaction. The two methods share
 * lastTab, the tab whose fragment is currently attached.
 */
package com.dralatia.loan.tabs

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TabHost

class TabSwitcher :TabHost.OnTabChangeListener{

    var activity: FragmentActivity
    var tabHost: TabHost
    var containerId: Int
    internal var lastTab: TabInfo? = null
    internal val tabs = mutableMapOf<String, TabInfo>()

    internal val currentTab get() = lastTab

    constructor(activity: FragmentActivity, tabHost: TabHost, containerId: Int) {
        this.activity = activity
        this.tabHost = tabHost
        this.containerId = containerId
        // Registering here routes every later tab switch through onTabChanged.
        this.tabHost.setOnTabChangedListener(this)
    }

    fun addTab(tabSpec: TabHost.TabSpec, clss: Class<*>, args: Bundle?) {
        tabSpec.setContent(DummyTabFactory(activity))
        val tag = tabSpec.tag
        val info = TabInfo(tag, clss, args)
        // Reuses a fragment the manager already holds under this tag, so onTabChanged attaches it
        // rather than adding a second one.
        info.fragment = activity.supportFragmentManager.findFragmentByTag(tag)
        tabs.put(tag, info)
        this.tabHost.addTab(tabSpec)
    }

    override fun onTabChanged(tabId: String?) {
        val newTab = this.tabs.get(tabId)
        // Reselecting the current tab does nothing, so no empty transaction is run.
        if (lastTab != newTab) {
            val ft = this.activity.supportFragmentManager.beginTransaction()
            if (lastTab != null) {
                if (lastTab!!.fragment != null) {
                    ft.detach(lastTab!!.fragment!!)
                }
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // Built on first visit from the stored class name and args, then added under
                    // the tab tag so addTab's lookup can find it.
                    newTab.fragment = Fragment.instantiate(activity, newTab.clss.name, newTab.args)
                    ft.add(containerId, newTab.fragment!!, newTab.tag)
                } else
                    ft.attach(newTab.fragment!!)
                lastTab = newTab
            }else
                throw NullPointerException()

            ft.commit()
            // Runs the commit at once, so the swap is done before this method returns.
            this.activity.supportFragmentManager.executePendingTransactions()
        }
    }

    internal inner class TabInfo {

        var tag: String
        var clss: Class<*>
        var args: Bundle?
        var fragment: Fragment? = null

        constructor(tag: String, clss: Class<*>, args: Bundle?) {
            this.tag = tag
            this.clss = clss
            this.args = args
        }
    }

    // Supplies an empty placeholder view; the tab's real content is a fragment in the container.
    internal class DummyTabFactory : TabHost.TabContentFactory {

        val context: Context

        constructor(context: Context) {
            this.context = context
        }

        override fun createTabContent(tag: String): View {
            val v = View(context)
            // A zero minimum size keeps the placeholder from taking up space.
            v.setMinimumWidth(0)
            v.setMinimumHeight(0)
            return v
        }
    }
}
