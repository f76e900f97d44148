package com.dorronix.libaray.ext

import android.view.View

/**
 * Replaces any earlier click listener on the view.
 */
infix fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.click(action: () -> Unit) = onClick(action)

/**
 * One listener for all views; it receives the tapped view.
 */
fun click(vararg views: View, action: (View) -> Unit) = views.click(action)

@JvmName("clickAll")
fun Array<out View>.click(action: (View) -> Unit) = forEach { view -> view.setOnClickListener { action(it) } }
