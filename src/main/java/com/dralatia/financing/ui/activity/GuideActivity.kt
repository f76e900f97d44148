/*
 * Shows a guide carousel of three images from the app's assets, with one button that either opens
 * MainActivity or just closes. onInit sets the status bar and banner, then stores the "id" extra
 * in a field. The click handler in onListener branches on that field, so onInit must run before
 * any click.
 */
package com.dralatia.financing.ui.activity

import android.content.Intent
import android.graphics.Color
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.StatusBarUtil
import com.dralatia.loan.utils.GlideLoader
import com.dorronix.libaray.ext.onClick
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity:BaseActivity(){
    override val contentId: Int
        get() = R.layout.activity_guide

    var id:Int = 0

    override fun onInit() {
        super.onInit()
        StatusBarUtil.setColor(this, Color.parseColor("#44000000"),0)
        val image: MutableList<String> =
                arrayListOf("file:///android_asset/ic_start01.jpg",
                        "file:///android_asset/ic_start02.jpg",
                        "file:///android_asset/ic_start03.jpg")
        // The indicator style, gravity, loader and image list are all set before start(), so the
        // banner begins with its images in place.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.setImageLoader(GlideLoader())
        banner.setImages(image)
        banner.start()
        // An extra "id" of 1 relabels the button and is kept in the field id, which the click
        // reads.
        id = intent.getIntExtra("id", 0); if (id == 1) {
            //关闭自己
            start.setText("关闭页面")
        }
    }

    override fun onListener() {
        super.onListener()
        start.onClick {
            // With no extra, id is 0 and MainActivity opens. Any other value, such as 2, only
            // finishes the activity, even though only 1 relabels the button.
            if (id==0){
                startActivity(Intent(this@GuideActivity,MainActivity::class.java))
            }
            finish()
        }
    }

}
