// Plain stand-in for Umeng share's PlatformConfig (com.umeng.socialize), written from this app's calls; it only keeps the keys, nothing leaves the device.
package com.umeng.socialize

object PlatformConfig {
    private val keys = HashMap<String, Pair<String, String>>()

    @JvmStatic
    fun setWeixin(appId: String, appSecret: String) {
        keys["weixin"] = appId to appSecret
    }

    @JvmStatic
    fun setQQZone(appId: String, appKey: String) {
        keys["qzone"] = appId to appKey
    }
}
