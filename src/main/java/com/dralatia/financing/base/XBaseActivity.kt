/*
 * Base activity that builds its presenter from the T type argument through GenericHelper, starts
 * it before the superclass onCreate runs, and ends it after the superclass onDestroy.
 */
package com.dralatia.financing.base

import android.os.Bundle
import io.xujiaji.xmvp.utils.GenericHelper
import io.xujiaji.xmvp.presenters.XBasePresenter

abstract class XBaseActivity<T : XBasePresenter<*, *>> : BaseActivity() {

    protected lateinit var presenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            presenter = GenericHelper.newPresenter(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        presenter.start()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.end()
    }

}
