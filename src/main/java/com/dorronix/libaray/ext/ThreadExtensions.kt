/*
 * Runs work on a new thread, on the main thread, or later through a Handler; only runOnUiThread
 * checks the current thread, running inline when already on main.
 */
package com.dorronix.libaray.ext

import android.os.Handler
import android.os.Looper

fun runAsync(action: () -> Unit): Unit {
    Thread(action).start()
}

fun runOnUiThread(action: () -> Unit): Unit {
    if (isOnMainThread()) {
        action()
    } else {
        Handler(Looper.getMainLooper()).post(action)
    }
}

/**
 * Handler() binds to the calling thread's Looper, so this must be called on a thread that has one.
 */
fun runDelayed(delayMillis: Long, action: () -> Unit) = Handler().postDelayed(action, delayMillis)

fun runDelayedOnUiThread(delayMillis: Long, action: () -> Unit) = Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)

private fun isOnMainThread() = Looper.myLooper() == Looper.getMainLooper()
