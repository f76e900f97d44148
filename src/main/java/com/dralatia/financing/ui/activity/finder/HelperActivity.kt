/*
 * Shows a help screen of eight title and tip pairs where tapping a title toggles its matching tip,
 * with each tip's tag recording whether it is shown; onInit must seed the tags before any tap.
 */
package com.dralatia.financing.ui.activity.finder

import android.view.View
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dorronix.libaray.ext.click
import com.dorronix.libaray.ext.onClick
import kotlinx.android.synthetic.main.activity_help.*

class HelperActivity : BaseActivity() {
    override val contentId: Int
        get() = R.layout.activity_help

    override fun onInit() {
        super.onInit()
        // The tag holds whether the tip is currently shown
        for (view in arrayOf(tip_1, tip_2, tip_3, tip_4, tip_5, tip_6, tip_7, tip_8)) {
            // Seeding false matters because updateTipState casts the tag to a non-null Boolean,
            // and an unset tag would throw on the first tap.
            view.setTag(false)
        }
    }

    override fun onListener() {
        super.onListener()
        btn_back.onClick {
            finish()
        }
        var titles = arrayOf(title_1, title_2, title_3, title_4, title_5, title_6, title_7, title_8)
        titles.click {
            // Each title maps to the tip with the same number; an unlisted view does nothing.
            when (it) {
                title_1 -> updateTipState(tip_1)
                title_2 -> updateTipState(tip_2)
                title_3 -> updateTipState(tip_3)
                title_4 -> updateTipState(tip_4)
                title_5 -> updateTipState(tip_5)
                title_6 -> updateTipState(tip_6)
                title_7 -> updateTipState(tip_7)
                title_8 -> updateTipState(tip_8)
            }
        }
    }

    // Flipping tag and visibility together keeps them matched, so two taps on title_3 show and
    // then hide tip_3.
    fun updateTipState(tip : TextView){
        if (tip.tag as Boolean) {
            tip.tag = false
            tip.visibility = View.GONE
        } else {
            tip.tag = true
            tip.visibility = View.VISIBLE
        }
    }

}
