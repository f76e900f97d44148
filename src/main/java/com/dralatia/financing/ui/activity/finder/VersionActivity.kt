/*
 * Screen showing the installed app version and offering a manual update check. onInit fills the
 * version label, and onListener wires the back and check buttons, handing the check itself to
 * UpdateChecker.
 */
package com.dralatia.financing.ui.activity.finder

import android.support.v7.widget.AppCompatButton
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.ui.update.UpdateChecker
import com.dorronix.libaray.ext.onClick

class VersionActivity : BaseActivity() {

    override val contentId: Int
        get() = R.layout.activity_version

    override fun onInit() {
        super.onInit()
        // Reads this package's versionName at runtime and prefixes it with v, so 1.2.0 is shown as
        // v1.2.0.
        findViewById<TextView>(R.id.txt_version)
                .text = "v${applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName}"
    }

    override fun onListener() {
        super.onListener()
        findViewById<AppCompatButton>(R.id.btn_back).onClick {
            finish()
        }

        findViewById<AppCompatButton>(R.id.checker).onClick {
            UpdateChecker.checkForDialog(this@VersionActivity, "http://update.example/WS/Index.asmx/AndriodVersion", true)
        }
    }
}
