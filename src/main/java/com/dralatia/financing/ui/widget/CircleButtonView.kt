package com.dralatia.financing.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

/**
 * The round buy button of a product row: a centred label whose colour follows the product state;
 * the round shape comes from its background drawable.
 */
class CircleButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    /** Shows text in the colour colorHex ("#RRGGBB" or "#AARRGGBB"). */
    fun setTextAndColor(text: String, colorHex: String) {
        this.text = text
        setTextColor(Color.parseColor(colorHex))
    }

    fun setOnClickAction(action: () -> Unit) {
        setOnClickListener { action() }
    }
}
