/*
 * Declares a KDialog subclass that sets the dialog_wx layout as its content when it is created,
 * and adds no other behavior.
 */
package com.dralatia.financing.ui.dialog

import android.content.Context
import android.os.Bundle
import com.dralatia.financing.R
import com.dralatia.financing.base.KDialog

class WXDialog(ctx: Context) : KDialog(ctx) {
    private var mCtx: Context = ctx
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wx)
    }


}
