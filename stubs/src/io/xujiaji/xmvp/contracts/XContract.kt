// Stand-in for XMVP's XContract (io.xujiaji.xmvp), written from this app's calls: the marker interfaces of view, presenter and model.
package io.xujiaji.xmvp.contracts

interface XContract {
    interface View

    interface Presenter

    interface Model
}
