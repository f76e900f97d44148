/*
 * Adapts TextWatcher to Kotlin lambdas. Each registration method stores one lambda in a nullable
 * field, and the matching TextWatcher callback invokes that lambda if one is set.
 */
package com.dorronix.libaray.ext

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher whose callbacks are set as lambdas; unset callbacks do nothing.
 */
class KTextWatcher : TextWatcher {

    private var textChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterTextChanged: ((Editable?) -> Unit)? = null

    /**
     * A later call replaces the earlier lambda.
     */
    fun onTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        textChanged = listener
    }

    fun onAfterTextChanged(listener: (Editable?) -> Unit) {
        afterTextChanged = listener
    }

    /**
     * No lambda hook exists for this callback, so it always does nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }
}
