// Plain stand-in for Umeng share's Config (com.umeng.socialize), written from this app's calls; social sharing is a sign-in service, so nothing leaves the device.
package com.umeng.socialize

object Config {
    @JvmField
    var DEBUG: Boolean = false
}
