package com.dorronix.libaray.utils

import com.dorronix.libaray.utils.cipher.HexUtil
import java.security.MessageDigest

object Md5Utils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    fun encrypt(text: String): String = HexUtil.encodeHexStr(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
}
