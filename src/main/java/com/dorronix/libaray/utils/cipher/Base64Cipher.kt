/*
 * Wraps another Cipher so its encrypted bytes are stored as Base64 text, and Base64 is decoded
 * before decryption.
 */
package com.dorronix.libaray.utils.cipher

import android.util.Base64

/**
 * 加密辅助类 通过Base64编码保存经cipher加密后的数据
 */
class Base64Cipher(
	private val cipher: Cipher) : Cipher() {

	override fun decrypt(res: ByteArray): ByteArray {
		return cipher.decrypt(Base64.decode(res, Base64.DEFAULT))
	}

	override fun encrypt(res: ByteArray): ByteArray {
		return Base64.encode(cipher.encrypt(res), Base64.DEFAULT)
	}

}
