/*
 * Shortcuts for typed view lookup, visibility toggling, layout size changes and click listeners.
 */
package com.dorronix.libaray.ext

import android.support.annotation.IdRes
import android.view.View
import android.view.ViewGroup

/**
 * The !! makes a missing id throw NullPointerException instead of returning null.
 */
inline fun <reified T: View> View.find(@IdRes id: Int): T = findViewById<T>(id)!!

/**
 * Setting false means GONE, not INVISIBLE, and an INVISIBLE view reads back as false.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

inline fun View.hide(gone: Boolean = true) {
    visibility = if (gone) View.GONE else View.INVISIBLE
}

inline fun View.show() {
    visibility = View.VISIBLE
}

inline fun View.setWidth(width: Int) {
    // Assigning layoutParams back, not just mutating them, makes the view request a new layout;
    // the params must already exist.
    layoutParams = layoutParams.apply { this.width = width }
}

inline fun View.setHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}

inline fun View.setSize(width: Int, height: Int) {
    layoutParams = layoutParams.apply {
        this.width = width
        this.height = height
    }
}

/**
 * Replaces any earlier click listener on the view.
 */
infix fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

/**
 * One listener for all views; it receives the tapped view.
 */
fun click(vararg views: View, action: (View) -> Unit) = views.click(action)

/**
 * The JVM name keeps this from clashing with the top-level click function, which compiles to the
 * same signature.
 */
@JvmName("clickAll")
fun Array<out View>.click(action: (View) -> Unit) = forEach { view -> view.setOnClickListener { action(it) } }
