package com.dorronix.libaray.utils.log

import android.util.Log

/**
 * Log shortcuts under one tag.
 */
object L {

    private const val TAG = "L"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    /**
     * For long raw responses (JSON): Log cuts a line near 4000 characters, so it is logged in chunks.
     */
    fun f(msg: String) {
        msg.chunked(3000).forEach { Log.d(TAG, it) }
    }

    fun log(msg: String) {
        Log.i(TAG, msg)
    }
}
