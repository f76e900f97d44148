/*
 * Both defaults hand back the very array passed in, so a subclass that overrides only one leaves
 * the other a pass-through.
 */
package com.dorronix.libaray.utils.cipher

/**
 * 加解密基类：默认原样返回数据，子类覆盖encrypt/decrypt
 */
abstract class Cipher : Encrypt, Decrypt {

	override fun encrypt(res: ByteArray): ByteArray = res

	override fun decrypt(res: ByteArray): ByteArray = res
}
