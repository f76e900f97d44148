/*
 * Shows a message with cancel and commit buttons; each button dismisses the dialog and then runs
 * its callback, the commit one being required and the cancel one optional.
 */
package com.dralatia.financing.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.base.KDialog
import com.dorronix.libaray.ext.onClick

/**
 * 缺省没有点击动作
 * 提供点击【是】【否】
 */
class TipDialog : KDialog {

    private val context: Context
    /**
     * Defaults to an empty lambda, so with the three-argument constructor the cancel button only
     * dismisses the dialog.
     */
    private var noAction: () -> Unit = {}
    private var yesAction: () -> Unit = {}
    private val message: String
    constructor(ctx: Context, message: String, yes: () -> Unit) : super(ctx) {
        this.context = ctx
        this.message = message
        this.yesAction = yes
    }

    constructor(ctx: Context, message: String, yes: () -> Unit, no: () -> Unit) : super(ctx) {
        this.context = ctx
        this.message = message
        this.yesAction = yes
        this.noAction = no
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip)
        val content = findViewById<TextView>(R.id.content)
        content.text = message

        // Dismissing comes before the callback, so the callback runs after the dialog has been
        // told to close.
        findViewById<AppCompatTextView>(R.id.cancel).onClick {
            dismiss()
            noAction()
        }

        findViewById<AppCompatTextView>(R.id.commit).onClick {
            dismiss()
            yesAction()
        }
    }
}
