package com.dorronix.libaray.utils.cipher

/**
 * 加密接口
 */
interface Encrypt {
	/**
	 * 加密
	 *
	 * @param res
	 * @return 加密后的数据
	 */
	fun encrypt(res: ByteArray): ByteArray
}
