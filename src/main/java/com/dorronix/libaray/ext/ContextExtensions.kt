package com.dorronix.libaray.ext

import android.content.Context
import android.widget.Toast
import com.android.volley.VolleyError

/**
 * A short toast; call it on the main thread.
 */
fun toast(context: Context, text: CharSequence) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

@JvmName("toastOn")
fun Context.toast(message: CharSequence) = toast(this, message)

// networkResponse is null for errors without a server response (e.g. timeouts)
fun toastVolleyError(context: Context, volleyError: VolleyError) = toast(context, "on fail: " + volleyError.networkResponse?.toString())

@JvmName("toastVolleyErrorOn")
fun Context.toastVolleyError(volleyError: VolleyError) = toastVolleyError(this, volleyError)
