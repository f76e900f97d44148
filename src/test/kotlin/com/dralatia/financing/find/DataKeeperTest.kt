/*
 * Tests the library's DataKeeper. Typed values written through one instance are read back through
 * a new instance with the same name, and defaults come back for absent keys. Serializable objects
 * round-trip both plainly and through Base64Cipher wrapping a test cipher. Reading a ciphered
 * entry without the cipher gives null, and putting null removes the key.
 */
package com.dralatia.financing.find

import com.dorronix.libaray.utils.cipher.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.Serializable

/** The own library's DataKeeper: strings, flags, numbers and objects, plain and through a cipher. */
@RunWith(RobolectricTestRunner::class)
class DataKeeperTest {

    /**
     * A data class, so assertEquals compares fields. It is Serializable so that the object methods
     * can store it.
     */
    data class Card(val no: String, val money: Double) : Serializable

    private val xor = object : Cipher() {
        // XOR with one fixed byte undoes itself when applied twice, which is why decrypt simply
        // calls encrypt.
        override fun encrypt(res: ByteArray) = ByteArray(res.size) { (res[it].toInt() xor 0x5A).toByte() }
        override fun decrypt(res: ByteArray) = encrypt(res)
    }

    /**
     * Each call makes a fresh instance over the same name, so reads through a second instance show
     * persisted values rather than in-memory ones.
     */
    private fun keeper() = DataKeeper(RuntimeEnvironment.getApplication(), "keeper")

    @Test
    fun valuesPersistWithDefaultsWhenAbsent() {
        val k = keeper()
        assertEquals("none" to false, k.getString("mobile", "none") to k.getBoolean("finger", false))
        assertEquals(7 to 9L, k.getInt("n", 7) to k.getLong("l", 9L))
        k.putString("mobile", "138")
        k.putBoolean("finger", true)
        k.putInt("n", 3)
        k.putLong("l", 4L)
        k.putFloat("f", 1.5f)
        val a = keeper()
        assertEquals(listOf("138", true, 3, 4L, 1.5f),
            listOf(a.getString("mobile", ""), a.getBoolean("finger", false), a.getInt("n", 0), a.getLong("l", 0), a.getFloat("f", 0f)))
    }

    @Test
    fun objectsRoundTripPlainAndCiphered() {
        val k = keeper()
        val card = Card("6222000011112222", 88.5)
        k.put("plain", card)
        assertEquals(card, k.getObject("plain"))
        val cipher = Base64Cipher(xor)
        k.putObject("secret", card, cipher)
        assertEquals(card, k.getObject("secret", cipher))
        // The plain and ciphered entries are stored as different strings, so the cipher changes
        // what is written.
        assertNotEquals(k.getString("plain", ""), k.getString("secret", ""))
        assertNull(k.getObject("secret"))
        assertNull(k.getObject("missing"))
        // Putting null removes the entry, so the default comes back.
        k.putObject("secret", null, cipher)
        assertEquals("gone", k.getString("secret", "gone"))
        val bytes = "金额 100".toByteArray()
        assertArrayEquals(bytes, cipher.decrypt(cipher.encrypt(bytes)))
        // The encrypted bytes read as Base64 characters once surrounding whitespace is trimmed.
        assertTrue(String(cipher.encrypt(bytes)).trim().matches(Regex("[A-Za-z0-9+/=]+")))
    }
}
