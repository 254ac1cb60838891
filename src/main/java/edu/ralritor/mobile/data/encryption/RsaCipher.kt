/*
 * Wraps one javax.crypto Cipher built from the given transformation. encrypt turns UTF-8 text into
 * Base64 ciphertext and decrypt reverses both steps, so the two are inverses when given matching
 * keys.
 */
package edu.ralritor.mobile.data.encryption

import android.util.Base64
import java.security.InvalidKeyException
import java.security.Key
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

class RsaCipher(transformation: String) {

    companion object {
        private var TRANSFORMATION = "RSA/ECB/PKCS1Padding"

        fun getTransformation() = TRANSFORMATION
    }

    /**
     * Each call re-initialises this one cipher, so a single RsaCipher should not be used from two
     * threads at once.
     */
    private val cipher: Cipher = Cipher.getInstance(transformation)

    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun decrypt(data: String, key: Key?): String {
        cipher.init(Cipher.DECRYPT_MODE, key)
        // Base64.DEFAULT accepts the line breaks that encodeToString inserts in its output.
        val cipherData = Base64.decode(data, Base64.DEFAULT)
        return cipher.doFinal(cipherData).toString(Charsets.UTF_8)
    }

    fun encrypt(data: String, key: Key?): String {
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // A single doFinal call means the UTF-8 input must fit in one RSA block for the key size.
        val cipherData = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(cipherData, Base64.DEFAULT)
    }

}
