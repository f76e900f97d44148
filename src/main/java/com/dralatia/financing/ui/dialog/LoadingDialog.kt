package com.dralatia.financing.ui.dialog

import android.content.Context
import android.os.Bundle
import com.dralatia.financing.R
import com.dralatia.financing.base.KDialog

/**
 * A dialog that sets the dialog_loading layout as its content when created and adds no behaviour
 * beyond KDialog.
 */
class LoadingDialog(context: Context) : KDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
    }
}
