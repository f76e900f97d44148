package com.dorronix.libaray.utils.cipher

/**
 * 解密接口
 */
interface Decrypt {
	/**
	 * 解密
	 *
	 * @param res
	 * @return 解密后的数据
	 */
	fun decrypt(res: ByteArray): ByteArray
}
