/*
 * Screen that inflates activity_safe through the base contentId and does nothing beyond closing
 * itself from the back button.
 */
package com.dralatia.financing.ui.activity.finder

import android.support.v7.widget.AppCompatButton
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dorronix.libaray.ext.onClick

class SafeActivity : BaseActivity() {

    override val contentId: Int
        get() = R.layout.activity_safe

    override fun onInit() {
        super.onInit()
    }

    override fun onListener() {
        super.onListener()
        // Finishing returns to whichever screen launched this one.
        findViewById<AppCompatButton>(R.id.btn_back).onClick {
            finish()
        }
    }
}
