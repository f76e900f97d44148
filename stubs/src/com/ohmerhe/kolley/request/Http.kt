// Stand-in for Kolley's Http (com.ohmerhe.kolley), written from this app's calls; sends real requests through Volley.
package com.ohmerhe.kolley.request

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import java.net.URLEncoder

/**
 * Entry point: `Http.init(context)` once, then `Http.post { url = ...; params { "k" - "v" }; onSuccess { bytes -> } }`.
 * Callbacks other than onStart arrive on the main thread through Volley's delivery.
 */
object Http {

    /** When set (e.g. `http://127.0.0.1:8123`), replaces scheme://host[:port] of every URL; read at each request. */
    private const val SERVER_PROPERTY = "financing.server"

    private var queue: RequestQueue? = null
    private var queueContext: Context? = null

    /** Builds the request queue for the application; a new application (as in each test) gets a new queue. */
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        if (queue != null && queueContext === app) return
        queue?.stop()
        queue = Volley.newRequestQueue(app)
        queueContext = app
    }

    val get: (RequestWrapper.() -> Unit) -> Request<ByteArray> = { block -> send(Request.Method.GET, block) }

    val post: (RequestWrapper.() -> Unit) -> Request<ByteArray> = { block -> send(Request.Method.POST, block) }

    private fun send(method: Int, block: RequestWrapper.() -> Unit): Request<ByteArray> {
        val requestQueue = queue ?: throw IllegalStateException("Http.init(context) has not been called")
        val wrapper = RequestWrapper()
        wrapper.block()
        var url = serverUrl(wrapper.url)
        if (method == Request.Method.GET && wrapper.paramPairs.map.isNotEmpty()) {
            url += (if (url.contains('?')) "&" else "?") + wrapper.paramPairs.map.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
        }
        val request = ByteRequest(method, url, wrapper)
        request.setTag(wrapper.tag)
        wrapper.startCallback?.invoke()
        requestQueue.add(request)
        return request
    }

    private fun serverUrl(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)?.trim()?.trimEnd('/')
        if (server.isNullOrEmpty()) return url
        return url.replaceFirst(Regex("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*"), Regex.escapeReplacement(server))
    }

    /** Hands the raw body bytes to the wrapper's callbacks, then its onFinish. */
    private class ByteRequest(method: Int, url: String, private val wrapper: RequestWrapper) :
            Request<ByteArray>(method, url, null) {

        init {
            setShouldCache(false)
            // no automatic retry: a POST must not be sent twice
            setRetryPolicy(DefaultRetryPolicy(15000, 0, 1f))
        }

        override fun getHeaders(): MutableMap<String, String> = LinkedHashMap(wrapper.headerPairs.map)

        override fun getParams(): MutableMap<String, String> = LinkedHashMap(wrapper.paramPairs.map)

        override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                Response.success(response.data ?: ByteArray(0), HttpHeaderParser.parseCacheHeaders(response))

        override fun deliverResponse(response: ByteArray) {
            try {
                wrapper.successCallback?.invoke(response)
            } finally {
                wrapper.finishCallback?.invoke()
            }
        }

        override fun deliverError(error: VolleyError) {
            try {
                wrapper.failCallback?.invoke(error)
            } finally {
                wrapper.finishCallback?.invoke()
            }
        }
    }
}
