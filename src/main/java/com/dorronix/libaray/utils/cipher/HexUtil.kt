/*
 * Converts bytes to hexadecimal text and back, two characters per byte with the high nibble first.
 * Encoding uses a lower- or upper-case digit table, lower by default. Decoding accepts either case
 * and throws RuntimeException for odd lengths or non-hex characters.
 */
package com.dorronix.libaray.utils.cipher

/**
 * Hex 编码
 */
object HexUtil {

    private val DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    private val DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

    //内部函数
    //将字节数组转换为16进制字符数组
    private fun toHexChars(bytes: ByteArray, digits: CharArray): CharArray {
        var j = 0
        val l = bytes.size
        // The output is twice the input length.
        val chars = CharArray(l shl 1)
        var i = 0
        while (i < l) {
            // Infix calls run left to right, so the sign-extended byte is masked to its high
            // nibble before shifting; byte 0xA5 gives 0xA0 ushr 4 = 10, which is 'a'.
            chars[j++] = digits[bytes[i].toInt() and 240 ushr 4]
            // The low nibble comes next, 5 for 0xA5.
            chars[j++] = digits[bytes[i].toInt() and 15]
            ++i
        }
        return chars
    }

    /**
     * 字节 转 16进制
     * 
     * @param data
     * @return
     */
    fun encodeHex(data: ByteArray): CharArray {
        return encodeHex(data, true)
    }

    fun encodeHex(data: ByteArray, toLowerCase: Boolean): CharArray {
        return toHexChars(data, if (toLowerCase) DIGITS_LOWER else DIGITS_UPPER)
    }

    /**
     * 将字节数组转换为16进制字符串
     * 
     * @param data
     * @return
     */
    fun encodeHexStr(data: ByteArray): String {
        return encodeHexStr(data, true)
    }

    fun encodeHexStr(data: ByteArray, toLowerCase: Boolean): String {
        return toHexString(data, if (toLowerCase) DIGITS_LOWER else DIGITS_UPPER)
    }

    //内部函数
    private fun toHexString(bytes: ByteArray, digits: CharArray): String {
        val chars = toHexChars(bytes, digits)
        return String(chars)
    }

    /**
     * 16进制 转换成字节
     * 
     * @param data
     * @return
     * @throws Throwable
     */
    @Throws(Throwable::class)
    fun decodeHex(data: CharArray): ByteArray {
        val len = data.size
        // Each byte needs two characters, so an odd length cannot be decoded.
        if (len and 1 != 0) {
            throw RuntimeException("Odd number of characters.")
        } else {
            val out = ByteArray(len shr 1)
            var i = 0
            var j = 0
            while (j < len) {
                // The first character gives the high four bits; for "a5", 10 shl 4 = 160, or 5
                // gives 165, stored as byte -91.
                var f = toDigit(data[j], j) shl 4
                ++j
                f = f or toDigit(data[j], j)
                ++j
                out[i] = (f and 255).toByte()
                ++i
            }

            return out
        }
    }

    //内部函数
    @Throws(Throwable::class)
    private fun toDigit(ch: Char, index: Int): Int {
        // Character.digit with radix 16 returns -1 for characters that are not hex digits, and the
        // index is reported in the message.
        val digit = Character.digit(ch, 16)
        if (digit == -1) {
            throw RuntimeException("Illegal hexadecimal character $ch at index $index")
        } else {
            return digit
        }
    }
}
