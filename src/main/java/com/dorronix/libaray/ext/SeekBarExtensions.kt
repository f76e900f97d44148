package com.dorronix.libaray.ext

import android.widget.SeekBar

/**
 * Adapts the three-method seek bar listener to one lambda that gets only progress changes,
 * ignoring touch start and stop, and replaces any listener set before.
 */
fun SeekBar.onProgressChanged(callback: (progress: Int, fromUser: Boolean) -> Unit): Unit {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            callback.invoke(progress, fromUser)
        }
    })

}
