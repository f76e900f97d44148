package com.dorronix.libaray.widget.niceSpinner

import android.content.Context
import android.widget.ListPopupWindow
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * A TextView showing the chosen item; a tap opens a list of all items below it.
 */
class NiceSpinner(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private var items: List<String> = emptyList()

    /**
     * Index of the shown item in the attached list (0 after attachDataSource).
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value
            if (value in items.indices) text = items[value]
        }

    init {
        setOnClickListener { showPopup() }
    }

    fun attachDataSource(data: List<String>) {
        items = data
        selectedIndex = 0
    }

    private fun showPopup() {
        if (items.isEmpty()) return
        val popup = ListPopupWindow(context)
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items))
        popup.anchorView = this
        popup.width = width
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            selectedIndex = position
            popup.dismiss()
        }
        popup.show()
    }
}
