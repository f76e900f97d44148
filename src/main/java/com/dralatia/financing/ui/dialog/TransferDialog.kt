/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a title, subtitle, amount
 * and up to two grids of CouponBean items, and reports one chosen position from each grid through
 * result. The two adapters write their picks into selectJiaxi and selectXianjin. The submit button
 * reads both values after it dismisses the dialog.
 */
package com.dralatia.financing.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dralatia.financing.R
import com.dralatia.financing.bean.CouponBean
import com.dralatia.financing.ui.adapter.QuanAdapter
import com.dralatia.financing.ui.widget.CustomGridLayoutManager
import com.dorronix.libaray.ext.onClick

class TransferDialog(
        var mContext: Context,
        var mTitle: String,
        var mSubTitle: String,
        var mMoney: String,
        var jiaxiList: List<CouponBean>,
        var xianjinList: List<CouponBean>,
        var result: (indexJiaXi: Int, indexXianjin: Int) -> Unit
) : Dialog(mContext, R.style.CommonDialog) {
    /**
     * Stays -1 until the jiaxi adapter's callback fires, so submit passes -1 for a grid with no
     * pick, including one hidden because its list is empty.
     */
    var selectJiaxi = -1
    var selectXianjin = -1
    lateinit var mJiaxiAdapter: QuanAdapter
    lateinit var mXianjinAdapter: QuanAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogstyle)
        val dm = DisplayMetrics()
        (mContext as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        // Uses the display's pixel width so the content spans the whole screen, while its height
        // follows the layout.
        val params = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        val contentView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_transfer, null)
        setContentView(contentView, params)
        findViewById<TextView>(R.id.title).text = mTitle
        findViewById<TextView>(R.id.subTitle).text = mSubTitle
        findViewById<TextView>(R.id.money).text = mMoney
        // The tips view shows only when both lists are empty, and each grid section below shows
        // only when its own list has items.
        findViewById<TextView>(R.id.tips).visibility = if (jiaxiList.isNotEmpty() || xianjinList.isNotEmpty()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_jiaxi).visibility = if (jiaxiList.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_xianjin).visibility = if (xianjinList.isNotEmpty()) View.VISIBLE else View.GONE

        findViewById<RecyclerView>(R.id.gv_jiaxi).layoutManager = CustomGridLayoutManager(mContext, 3).also { it.setScrollEnabled(false) }
        findViewById<RecyclerView>(R.id.gv_xianjin).layoutManager = CustomGridLayoutManager(mContext, 3).also { it.setScrollEnabled(false) }
        // Each callback keeps just the last index it receives, so a later pick replaces an earlier
        // one.
        mJiaxiAdapter = QuanAdapter(R.layout.item_quan, jiaxiList) { selectIndex -> selectJiaxi = selectIndex }
        mXianjinAdapter = QuanAdapter(R.layout.item_quan, xianjinList) { selectIndex -> selectXianjin = selectIndex }
        findViewById<RecyclerView>(R.id.gv_jiaxi).adapter = mJiaxiAdapter
        findViewById<RecyclerView>(R.id.gv_xianjin).adapter = mXianjinAdapter
        mJiaxiAdapter.setNewData(jiaxiList)
        mXianjinAdapter.setNewData(xianjinList)

        findViewById<AppCompatButton>(R.id.cancel).onClick {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.submit).onClick {
            // Dismisses first, then hands result the indices held at the moment of the tap.
            dismiss()
            result(selectJiaxi, selectXianjin)
        }
    }


}
