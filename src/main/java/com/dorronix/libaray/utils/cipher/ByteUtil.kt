/*
 * Converts objects to and from byte arrays with Java serialization for DataKeeper, closing the
 * object stream in finally even when reading or writing throws.
 */
package com.dorronix.libaray.utils.cipher

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ByteUtil {

    /** 利用流将一个字节数组转换为一个对象的方法 */
    @Throws(Exception::class)
    fun byteToObject(bytes: ByteArray): Any {
        var obj: Any? = null
        var oi: ObjectInputStream? = null
        try {
            // bytearray to object
            val bi = ByteArrayInputStream(bytes)
            oi = ObjectInputStream(bi)
            obj = oi.readObject()
        } finally {
            oi?.close()
        }

        // A serialized null reads back as null, so this line throws NullPointerException for it.
        return obj!!
    }

    /** 利用序列化的方法将对象转換為字節數組 */
    @Throws(Exception::class)
    fun objectToByte(obj: Any): ByteArray {
        var bytes: ByteArray? = null
        var bo: ByteArrayOutputStream? = null
        var oo: ObjectOutputStream? = null
        try {
            bo = ByteArrayOutputStream()
            oo = ObjectOutputStream(bo)
            // The object must implement Serializable, or writeObject throws
            // NotSerializableException.
            oo.writeObject(obj)
            bytes = bo.toByteArray()
        } finally {
            oo?.close()

        }

        return bytes!!
    }
}
