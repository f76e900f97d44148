/*
 * Builds a bottom-anchored settings sheet, as wide as the screen, whose fingerprint switch reads
 * and writes a flag kept on the host BaseActivity's app object, and whose other rows open the
 * password-change and guide screens. All wiring happens in onCreate: the layout is inflated first,
 * then the switch icon is matched to the stored flag, then click handlers are attached. The close
 * button only dismisses, while the row handlers start their screen and then dismiss.
 */
package com.dralatia.financing.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.KDialog
import com.dralatia.financing.ui.activity.GuideActivity
import com.dralatia.financing.ui.activity.settings.FingerActivity
import com.dralatia.financing.ui.activity.settings.UpdatePasswordActivity
import com.dorronix.libaray.ext.onClick

class SettingsDialog(var ctx: Context) : KDialog(ctx) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogstyle)
        // The display's pixel width becomes the content width, so the sheet spans the screen edge
        // to edge while its height follows the layout.
        val dm = DisplayMetrics()
        val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager!!.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val lp = LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(LayoutInflater.from(ctx).inflate(R.layout.dialog_menu, null, false), lp)

        // show the current fingerprint switch state
        var aty = ctx as BaseActivity
        if(aty.app.isFingerCode()){
            findViewById<ImageView>(R.id.switchFingerCode).setImageResource(R.mipmap.ic_switch_on)
        }else{
            findViewById<ImageView>(R.id.switchFingerCode).setImageResource(R.mipmap.ic_switch_off)
        }
        findViewById<AppCompatButton>(R.id.close).onClick {
            this@SettingsDialog.dismiss()
        }

        findViewById<ImageView>(R.id.switchFingerCode).onClick {
            // The stored flag, not the icon, decides the branch, so each branch updates both to
            // keep them in step.
            if((ctx as BaseActivity).app.isFingerCode()){
                // Switching off only clears the flag and leaves the dialog open; no screen is
                // started.
                findViewById<ImageView>(R.id.switchFingerCode).setImageResource(R.mipmap.ic_switch_off)
                (ctx as BaseActivity).app.setFingerCode(false)
            }else{
                findViewById<ImageView>(R.id.switchFingerCode).setImageResource(R.mipmap.ic_switch_on)
                (ctx as BaseActivity).app.setFingerCode(true)
                var intent = Intent(ctx, FingerActivity::class.java)
                // Sends the same id extra of 1 that the guide row sends.
                intent.putExtra("id", 1)
                ctx.startActivity(intent)
                this@SettingsDialog.dismiss()
            }
        }

        findViewById<RelativeLayout>(R.id.updatePwd).onClick {
            ctx.startActivity(Intent(ctx, UpdatePasswordActivity::class.java))
            this@SettingsDialog.dismiss()
        }

        findViewById<RelativeLayout>(R.id.guidePage).onClick {
            var intent = Intent(ctx, GuideActivity::class.java)
            intent.putExtra("id", 1)
            ctx.startActivity(intent)
            this@SettingsDialog.dismiss()
        }

    }


}
