// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base), written from this app's calls.
package com.chad.library.adapter.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A list adapter: header views first, then one row per item inflated from [layoutResId] and filled by [convert].
 * Positions handed to the item click listener are data positions (headers not counted).
 */
abstract class BaseQuickAdapter<T>(private val layoutResId: Int, data: List<T>) : RecyclerView.Adapter<BaseViewHolder>() {

    fun interface OnRecyclerViewItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    protected lateinit var mContext: Context

    private var items: List<T> = data
    private val headerViews = ArrayList<View>()
    private var itemClickListener: OnRecyclerViewItemClickListener? = null
    private var animationType = 0
    private var lastAnimatedPosition = -1

    val data: List<T>
        get() = items

    abstract fun convert(helper: BaseViewHolder, item: T)

    fun setNewData(data: List<T>) {
        items = data
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    fun addHeaderView(header: View) {
        headerViews.add(header)
        notifyDataSetChanged()
    }

    /** 1 = fade in, 2 = scale in, played once per row the first time it is shown. */
    fun openLoadAnimation(animationType: Int) {
        this.animationType = animationType
    }

    fun setOnRecyclerViewItemClickListener(listener: OnRecyclerViewItemClickListener?) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = headerViews.size + items.size

    override fun getItemViewType(position: Int): Int =
            if (position < headerViews.size) HEADER_VIEW_TYPE + position else ITEM_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        mContext = parent.context
        if (viewType >= HEADER_VIEW_TYPE) {
            // each header sits in its own full-width box; a header moves to a new box if its holder was dropped
            val header = headerViews[viewType - HEADER_VIEW_TYPE]
            (header.parent as? ViewGroup)?.removeView(header)
            val box = FrameLayout(mContext)
            box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            box.addView(header, header.layoutParams?.let { FrameLayout.LayoutParams(it) }
                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return BaseViewHolder(box)
        }
        return BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position < headerViews.size) return
        val listener = itemClickListener
        if (listener != null) {
            holder.itemView.setOnClickListener { v ->
                val dataPosition = holder.adapterPosition - headerViews.size
                if (dataPosition >= 0 && dataPosition < items.size) listener.onItemClick(v, dataPosition)
            }
        }
        convert(holder, items[position - headerViews.size])
        animate(holder.itemView, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        resetAnimation(holder.itemView)
    }

    private fun animate(view: View, position: Int) {
        resetAnimation(view)
        if (animationType == 0 || position <= lastAnimatedPosition) return
        lastAnimatedPosition = position
        // Only ALPHAIN and SCALEIN are played. The library's slide-in types (3 to 5) and custom
        // animations are missing from this stub, so any other nonzero type shows no animation.
        when (animationType) {
            ALPHAIN -> {
                view.alpha = 0f
                view.animate().alpha(1f).setDuration(ANIMATION_MILLIS).start()
            }
            SCALEIN -> {
                view.scaleX = 0.5f
                view.scaleY = 0.5f
                view.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MILLIS).start()
            }
        }
    }

    private fun resetAnimation(view: View) {
        view.animate().cancel()
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
    }

    companion object {
        const val ALPHAIN = 1
        const val SCALEIN = 2
        private const val ITEM_VIEW_TYPE = 0
        private const val HEADER_VIEW_TYPE = 0x10000
        private const val ANIMATION_MILLIS = 300L
    }
}
