// Plain stand-in for Umeng share's UMShareAPI (com.umeng.socialize), written from this app's calls; nothing leaves the device.
package com.umeng.socialize

import android.content.Context
import android.content.Intent

class UMShareAPI private constructor() {

    /** No platform app is ever opened, so no result needs handling. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun release() {
    }

    companion object {
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance
    }
}
