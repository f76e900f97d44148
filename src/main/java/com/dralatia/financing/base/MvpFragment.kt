/*
 * Gives each subclass fragment a presenter of its generic type T, created when the view is created
 * and ended once the view is destroyed.
 */
package com.dralatia.financing.base

import android.os.Bundle
import android.view.View

import io.xujiaji.xmvp.utils.GenericHelper
import io.xujiaji.xmvp.presenters.XBasePresenter

abstract class MvpFragment<T : XBasePresenter<*, *>> : BaseFragment() {

    protected lateinit var presenter: T

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        try {
            // creates the presenter from the fragment's generic type argument
            presenter = GenericHelper.newPresenter(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The presenter is assigned before super runs, so setup triggered by super.onViewCreated
        // already sees it.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.end()
    }
}
