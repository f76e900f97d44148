package com.dralatia.financing.base

import android.os.Bundle
import io.xujiaji.xmvp.c.b
import io.xujiaji.xmvp.presenters.XBasePresenter

abstract class XBaseActivity<T : XBasePresenter<*, *>> : BaseActivity() {

    protected lateinit var presenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            presenter = b.a(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        presenter.e()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.f()
    }

}
