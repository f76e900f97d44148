/*
 * Shows the about page laid out by activity_about and closes it when the back button is tapped;
 * onInit adds nothing beyond the base class.
 */
package com.dralatia.financing.ui.activity.finder

import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dorronix.libaray.ext.onClick
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity(){
    override val contentId: Int
        get() = R.layout.activity_about

    override fun onInit() {
        super.onInit()
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
    }
}
