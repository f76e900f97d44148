// Stand-in for youth Banner's Banner (com.youth.banner), written from this app's calls: an auto-advancing ViewPager of images with dot indicators.
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * Pages the images of [setImages] (drawn by the [ImageLoader]) and moves to the next one every few seconds while
 * shown; a tap reports the page's 0-based position to the [OnBannerListener].
 */
class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val mPager = ViewPager(context)
    private val mIndicator = LinearLayout(context)
    private val mAutoPlayHandler = Handler(Looper.getMainLooper())
    private val mDensity = resources.displayMetrics.density
    private var mBannerStyle = BannerConfig.CIRCLE_INDICATOR
    private var mIndicatorGravity = BannerConfig.CENTER
    private var mImageLoader: ImageLoader? = null
    private var mImages: List<*> = emptyList<Any>()
    private var mBannerListener: OnBannerListener? = null
    private var mStarted = false

    private val mAutoPlay = object : Runnable {
        override fun run() {
            val count = mPager.adapter?.count ?: 0
            // After the last page this jumps straight back to the first (with 3 pages: 0, 1, 2,
            // 0). By default, youth Banner instead loops through extra padding pages, so the move
            // keeps going forward.
            if (count > 1) mPager.currentItem = (mPager.currentItem + 1) % count
            mAutoPlayHandler.postDelayed(this, DELAY_MILLIS)
        }
    }

    init {
        addView(mPager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mIndicator.orientation = LinearLayout.HORIZONTAL
        mPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
    }

    fun setBannerStyle(bannerStyle: Int): Banner {
        mBannerStyle = bannerStyle
        return this
    }

    fun setIndicatorGravity(type: Int): Banner {
        mIndicatorGravity = type
        return this
    }

    fun setImageLoader(imageLoader: ImageLoader): Banner {
        mImageLoader = imageLoader
        return this
    }

    fun setImages(imageUrls: List<*>): Banner {
        mImages = ArrayList(imageUrls)
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener?): Banner {
        mBannerListener = listener
        return this
    }

    /** Shows the images set so far (again, if called twice) from the first one, and starts paging. */
    fun start(): Banner {
        mPager.adapter = ImagesAdapter(mImages)
        mPager.currentItem = 0
        buildIndicator()
        updateIndicator(0)
        mStarted = true
        scheduleAutoPlay()
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleAutoPlay()
    }

    override fun onDetachedFromWindow() {
        mAutoPlayHandler.removeCallbacks(mAutoPlay)
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> mAutoPlayHandler.removeCallbacks(mAutoPlay)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scheduleAutoPlay()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun scheduleAutoPlay() {
        mAutoPlayHandler.removeCallbacks(mAutoPlay)
        if (mStarted && isAttachedToWindow && mImages.size > 1) {
            mAutoPlayHandler.postDelayed(mAutoPlay, DELAY_MILLIS)
        }
    }

    private fun buildIndicator() {
        removeView(mIndicator)
        mIndicator.removeAllViews()
        // Only the circle style gets dots here. youth Banner's number and title indicator styles
        // show nothing in this stub.
        if (mBannerStyle != BannerConfig.CIRCLE_INDICATOR || mImages.size < 2) return
        val dot = (8 * mDensity).toInt()
        val gap = (4 * mDensity).toInt()
        for (i in mImages.indices) {
            val view = View(context)
            val params = LinearLayout.LayoutParams(dot, dot)
            params.setMargins(gap, 0, gap, 0)
            mIndicator.addView(view, params)
        }
        // Any gravity code other than CENTER puts the dots at the end. youth Banner instead places
        // them on the left for its LEFT code.
        val horizontal = if (mIndicatorGravity == BannerConfig.CENTER) Gravity.CENTER_HORIZONTAL else Gravity.END
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or horizontal)
        params.setMargins(gap * 2, 0, gap * 2, (10 * mDensity).toInt())
        addView(mIndicator, params)
    }

    private fun updateIndicator(selected: Int) {
        for (i in 0 until mIndicator.childCount) {
            mIndicator.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == selected) Color.WHITE else Color.parseColor("#88FFFFFF"))
            }
        }
    }

    private inner class ImagesAdapter(private val images: List<*>) : PagerAdapter() {

        override fun getCount(): Int = images.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { mBannerListener?.OnBannerClick(position) }
            val path = images[position]
            if (path != null) mImageLoader?.displayImage(container.context, path, imageView)
            container.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    private companion object {
        /**
         * Pages change every three seconds here, while youth Banner's own default interval is two
         * seconds.
         */
        const val DELAY_MILLIS = 3000L
    }
}
