/*
 * Gives both Fragment types shortcuts to the host activity's default shared preferences and to
 * toasts, including one that shows a Volley error's network response; each call forwards to the
 * host activity.
 */
package com.dorronix.libaray.ext

import android.app.Fragment
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import com.android.volley.VolleyError

inline fun Fragment.getDefaultSharedPreferences() = PreferenceManager.getDefaultSharedPreferences(activity)

inline fun Fragment.toast(text: CharSequence) = toast(activity, text)

// networkResponse is null for errors without a server response (e.g. timeouts)
inline fun Fragment.toastVolleyError(volleyError: VolleyError) = toast(activity, "on fail: " + volleyError.networkResponse?.toString())

inline fun android.support.v4.app.Fragment.getDefaultSharedPreferences() = PreferenceManager.getDefaultSharedPreferences(activity)

inline fun android.support.v4.app.Fragment.toast(text: CharSequence) = toast(activity, text)

/**
 * The message is "on fail: " plus the response's toString, or "on fail: null" when no response is
 * attached, because string concatenation turns a null into "null".
 */
inline fun android.support.v4.app.Fragment.toastVolleyError(volleyError: VolleyError) = toast(activity, "on fail: " + volleyError.networkResponse?.toString())

private inline fun <reified T : Preference> PreferenceFragment.findPref(key: String): T = findPreference(key) as T
