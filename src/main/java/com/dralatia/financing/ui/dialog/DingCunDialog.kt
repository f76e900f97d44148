/*
 * Shows two amounts as radio-button labels and, when commit is tapped, closes the dialog and
 * passes the label text of the checked button to the callback given at construction; cancel only
 * closes it.
 */
package com.dralatia.financing.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.RadioGroup
import com.dralatia.financing.R
import com.dralatia.financing.base.KDialog
import com.dorronix.libaray.ext.onClick
import kotlinx.android.synthetic.main.dialog_dingcun.*

class DingCunDialog(ctx: Context, money1: String, money2: String, yes: (money: String) -> Unit)
    : KDialog(ctx) {

    private var mCtx: Context = ctx
    private var mMoney1: String = money1
    private var mMoney2: String = money2
    private var mYes: (money: String) -> Unit = yes

    // The selection is only read when the dialog is committed
    private object EmptyCheckedChangeListener : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_dingcun)

        rb1.text = mMoney1
        rb2.text = mMoney2
        radioGroup.setOnCheckedChangeListener(EmptyCheckedChangeListener)

        cancel.onClick {
            dismiss()
        }

        commit.onClick {
            dismiss()
            // If neither button is checked, no branch matches, so the callback is not called even
            // though the dialog has already been dismissed.
            when {
                radioGroup.checkedRadioButtonId == R.id.rb1 -> mYes(mMoney1)
                radioGroup.checkedRadioButtonId == R.id.rb2 -> mYes(mMoney2)
            }
        }
    }
}
