package com.dorronix.libaray.ext

/**
 * Decodes the bytes as UTF-8 text.
 */
fun ByteArray.asString(): String = String(this, Charsets.UTF_8)
