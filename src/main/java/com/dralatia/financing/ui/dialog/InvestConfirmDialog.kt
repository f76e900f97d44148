/*
 * Slides up a full-width panel at the bottom of the screen that summarises an investment (title,
 * subtitle, amount and up to two coupons), and runs the confirm callback only when submit is
 * tapped. onCreate sizes the content to the display width, fills the views, and shows each coupon
 * row only when its string is non-empty, with the tips view shown instead when both are empty. A
 * non-empty second coupon also changes the unit label to the amount left to pay. Cancel, an
 * outside touch and the back key all just dismiss.
 */
package com.dralatia.financing.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dralatia.financing.R
import com.dorronix.libaray.ext.onClick
import kotlinx.android.synthetic.main.dialog_invest_confirm.*

class InvestConfirmDialog(
        var mContext: Context,
        var mTitle: String,
        var mSubTitle: String,
        var mMoney: String,
        var mCoupon1: String,
        var mCoupon2: String,
        var confirm: () -> Unit
) : Dialog(mContext, R.style.CommonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.dialogstyle)
        val metrics = DisplayMetrics()
        (mContext as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val params = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        this.setCancelable(true)
        setCanceledOnTouchOutside(true)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams")   // dialog则传null
                val dialogView = inflater.inflate(R.layout.dialog_invest_confirm, null)
        setContentView(dialogView, params)
        title.text = mTitle
        subTitle.text = mSubTitle
        money.text = mMoney
        tips.visibility = if (mCoupon1.isEmpty() && mCoupon2.isEmpty()) View.VISIBLE else View.GONE
        couponLayout.visibility = if (mCoupon1.isEmpty()) View.GONE else View.VISIBLE
        couponLayout2.visibility = if (mCoupon2.isEmpty()) View.GONE else View.VISIBLE
        coupon.text = mCoupon1
        coupon2.text = mCoupon2
        // The suffix 元现金券 is stripped and the rest parsed, so mMoney "1000" with mCoupon2 "50元现金券"
        // gives 1000.0 - 50.0 and the label "(实际支付：950.0元)". Both strings must then parse as
        // numbers, or toFloat throws.
        if (mCoupon2.isNotEmpty()) unit.text = "(实际支付：${mMoney.toFloat() - mCoupon2.replace("元现金券", "").toFloat()}元)" else unit.text = "(元)"

        cancel.onClick { dismiss() }
        submit.onClick {
            dismiss()
            confirm()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key only closes the dialog; confirm is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
