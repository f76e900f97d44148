// Plain stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), written from this app's calls: the share targets.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
