// Stand-in for Kolley's RequestWrapper (com.ohmerhe.kolley), written from this app's calls: holds one request's settings and callbacks.
package com.ohmerhe.kolley.request

import com.android.volley.VolleyError

class RequestWrapper {
    var url: String = ""
    var tag: Any? = null

    internal val headerPairs = RequestPairs()
    internal val paramPairs = RequestPairs()
    internal var startCallback: (() -> Unit)? = null
    internal var successCallback: ((ByteArray) -> Unit)? = null
    internal var failCallback: ((VolleyError) -> Unit)? = null
    internal var finishCallback: (() -> Unit)? = null

    fun headers(block: RequestPairs.() -> Unit) {
        headerPairs.block()
    }

    fun params(block: RequestPairs.() -> Unit) {
        paramPairs.block()
    }

    fun onStart(f: () -> Unit) {
        startCallback = f
    }

    fun onSuccess(f: (ByteArray) -> Unit) {
        successCallback = f
    }

    fun onFail(f: (VolleyError) -> Unit) {
        failCallback = f
    }

    fun onFinish(f: () -> Unit) {
        finishCallback = f
    }
}
