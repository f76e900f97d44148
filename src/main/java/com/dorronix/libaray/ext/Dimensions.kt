/*
 * Converts dp and sp values to pixels for a Context, either Fragment type or a View, each reading
 * display metrics through the resources it can reach; sp uses scaledDensity so the user's font
 * scale applies.
 */
package com.dorronix.libaray.ext

import android.app.Fragment
import android.view.View
import android.content.Context

/**
 * The product is truncated, not rounded: 3 dp at density 1.5 gives 4 px.
 */
inline fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

inline fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

inline fun Fragment.dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

inline fun Fragment.sp(value: Int): Int = (value * activity.resources.displayMetrics.scaledDensity).toInt()

inline fun android.support.v4.app.Fragment.dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

inline fun android.support.v4.app.Fragment.sp(value: Int): Int = (value * activity.resources.displayMetrics.scaledDensity).toInt()

inline fun View.dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

inline fun View.sp(value: Int): Int = (value * context.resources.displayMetrics.scaledDensity).toInt()
