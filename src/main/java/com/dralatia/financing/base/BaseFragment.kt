/*
 * Subclasses supply a layout id. onCreateView inflates it, and onViewCreated then runs onInit
 * before onListener, so both hooks can reach the views.
 */
package com.dralatia.financing.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Support fragment that inflates [layoutId] and then runs onInit and onListener, like BaseActivity.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInit()
        onListener()
    }

    /**
     * 初始化逻辑
     */
    open fun onInit() {

    }

    /**
     * 设置listener
     */
    open fun onListener() {

    }

    fun app(): KApplication {
        // Throws when the fragment is not attached, and the cast fails unless the application is a
        // KApplication.
        return activity!!.applicationContext as KApplication
    }
}
