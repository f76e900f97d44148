// Plain stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils), written from this app's calls: a pooled point in pixels.
package com.github.mikephil.charting.utils

class MPPointF(@JvmField var x: Float, @JvmField var y: Float) {

    override fun toString(): String = "MPPointF(x=$x, y=$y)"

    companion object {
        private val pool = ArrayList<MPPointF>()

        internal fun obtain(x: Float, y: Float): MPPointF {
            val point = if (pool.isEmpty()) MPPointF(0f, 0f) else pool.removeAt(pool.size - 1)
            point.x = x
            point.y = y
            return point
        }

        /** Hands a point from the chart back to the pool; it must not be used afterwards. */
        @JvmStatic
        fun recycleInstance(instance: MPPointF) {
            if (pool.size < 64 && pool.none { it === instance }) pool.add(instance)
        }
    }
}
