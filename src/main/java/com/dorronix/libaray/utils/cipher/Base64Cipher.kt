package com.dorronix.libaray.utils.cipher

import android.util.Base64

/**
 * 加密辅助类 通过Base64编码保存经cipher加密后的数据
 */
class Base64Cipher(
	private val cipher: Cipher) : Cipher() {

	override fun decrypt(res: ByteArray): ByteArray {
		var res = Base64.decode(res, Base64.DEFAULT)
		if (cipher != null)
			res = cipher!!.decrypt(res)
		return res
	}

	override fun encrypt(res: ByteArray): ByteArray {
		var res = res
		if (cipher != null)
			res = cipher!!.encrypt(res)
		return Base64.encode(res, Base64.DEFAULT)
	}

}
