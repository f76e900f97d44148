// Stand-in for youth Banner's BannerConfig (com.youth.banner), written from this app's calls: the style and gravity codes.
package com.youth.banner

object BannerConfig {
    const val CIRCLE_INDICATOR = 1
    const val CENTER = 6
}
