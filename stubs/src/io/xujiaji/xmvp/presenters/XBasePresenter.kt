// Stand-in for XMVP's XBasePresenter (io.xujiaji.xmvp), written from this app's calls: a presenter holding its view and model.
package io.xujiaji.xmvp.presenters

import io.xujiaji.xmvp.contracts.XContract

abstract class XBasePresenter<V : XContract.View, M : XContract.Model> : XContract.Presenter {

    lateinit var view: V

    lateinit var model: M

    fun init(view: V, model: M) {
        this.view = view
        this.model = model
    }

    open fun start() {
    }

    open fun end() {
    }
}
