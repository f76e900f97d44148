// Stand-in for Kolley's RequestPairs (com.ohmerhe.kolley), written from this app's calls: `"key" - "value"` pairs for headers and params.
package com.ohmerhe.kolley.request

class RequestPairs {
    internal val map = LinkedHashMap<String, String>()

    /** Adds the pair; a null value leaves the key out. */
    operator fun String.minus(value: String?) {
        if (value != null) map[this] = value
    }
}
