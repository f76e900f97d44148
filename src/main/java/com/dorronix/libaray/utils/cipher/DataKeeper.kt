/*
 * Wraps a private SharedPreferences file that stores primitive values and serialized objects.
 * Objects are serialized with ByteUtil, optionally encrypted by a Cipher, and hex-encoded with
 * HexUtil into a string; reading undoes these steps in reverse order. The same Cipher must be used
 * for reading as for writing. Each put commits synchronously.
 */
package com.dorronix.libaray.utils.cipher

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * 存储相关的util类，如果需要加密存储，传入Cipher再调用put方法
 * 
 * SharedPreferences功能加强版，可以存储对象
 */
class DataKeeper(context: Context, fileName: String) {
	private val TAG = DataKeeper::class.java.simpleName
	private val preferences: SharedPreferences

	//预处理SharedPreferences
	init {
		// MODE_PRIVATE keeps the file readable only by this app's user id.
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
	}

	fun getString(key: String, defValue: String): String? {
		return preferences.getString(key, defValue)
	}

	fun getBoolean(key: String, defValue: Boolean): Boolean {
		return preferences.getBoolean(key, defValue)
	}

	fun getFloat(key: String, defValue: Float): Float {
		return preferences.getFloat(key, defValue)
	}

	fun getInt(key: String, defValue: Int): Int {
		return preferences.getInt(key, defValue)
	}

	fun getLong(key: String, defValue: Long): Long {
		return preferences.getLong(key, defValue)
	}

	/**
	 * 此方法只能获取明文存储的信息
	 *
	 * @param key
	 * @return
	 * @throws Throwable
	 */
	@Throws(Throwable::class)
	fun getObject(key: String): Any? {
		return getObject(key, null)
	}

	/**
	 * 可以捕获异常，cipher可能为null
	 *
	 * @param key
	 * @param cipher
	 * @return
	 * @throws Throwable
	 */
	@Throws(Throwable::class)
	fun getObject(key: String, cipher: Cipher?): Any? {
		var obj: Any? = null
		try {
			// Any failure in hex decoding, decryption or deserialization, including a missing key,
			// is caught and reported as null.
			val in64 = getString(key, "")
			if (in64 != null) {
				var bytes = HexUtil.decodeHex(in64.toCharArray())
				// Decryption comes after hex decoding because putObject hex-encodes the already
				// encrypted bytes.
				bytes = if (cipher != null) cipher.decrypt(bytes) else bytes
				obj = ByteUtil.byteToObject(bytes)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return obj
	}

	/**
	 * put always stores plaintext, so read it back with getObject(key) or a null cipher.
	 */
	fun put(key: String, obj: Any) {
		putObject(key, obj, null)
	}

	/**
	 * 可以捕获异常，cipher可能为null
	 *
	 * @param key
	 * @param ser
	 */
	fun putObject(key: String, ser: Any?, cipher: Cipher?) {
		try {
			Log.i(TAG, key)
			// A null value deletes the key instead of storing anything.
			if (ser == null) {
				preferences.edit().remove(key).commit()
			} else {
				var out = ByteUtil.objectToByte(ser)
				out = if (cipher != null) cipher.encrypt(out) else out
				putString(key, HexUtil.encodeHexStr(out))
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	fun putString(key: String, value: String) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		preferences.edit().putString(key, value).commit()
	}

	fun putBoolean(key: String, value: Boolean) {
		preferences.edit().putBoolean(key, value).commit()
	}

	fun putFloat(key: String, value: Float) {
		preferences.edit().putFloat(key, value).commit()
	}

	fun putLong(key: String, value: Long) {
		preferences.edit().putLong(key, value).commit()
	}

	fun putInt(key: String, value: Int) {
		preferences.edit().putInt(key, value).commit()
	}

}
