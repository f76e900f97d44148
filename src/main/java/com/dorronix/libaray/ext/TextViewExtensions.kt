/*
 * Builds a KTextWatcher, lets the caller's block configure it, then registers it on the text view.
 */
package com.dorronix.libaray.ext

import android.widget.TextView

inline fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    val textWatcher = KTextWatcher()
    textWatcher.init()
    addTextChangedListener(textWatcher)
}
