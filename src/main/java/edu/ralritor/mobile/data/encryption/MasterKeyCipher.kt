/*
 * Encrypts and decrypts strings with the RSA pair stored under the fixed alias "MASTER_KEY", using
 * KeyStoreManager to find the pair and RsaCipher to do the work. createMasterKey must run before
 * either operation; until it has, getKeyPair returns null and a null key is passed on to the
 * cipher.
 */
package edu.ralritor.mobile.data.encryption

import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

class MasterKeyCipher {

    companion object

    private val keyStoreManager: KeyStoreManager = KeyStoreManager()

    fun createMasterKey() {
        keyStoreManager.createKeyPair("MASTER_KEY")
    }

    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun decrypt(data: String): String {
        val keyPair = keyStoreManager.getKeyPair("MASTER_KEY")
        // A fresh RsaCipher for each call, so no Cipher instance is shared between calls.
        return RsaCipher(RsaCipher.getTransformation())
            .decrypt(data, keyPair?.private)
    }

    fun encrypt(data: String): String {
        val keyPair = keyStoreManager.getKeyPair("MASTER_KEY")

        return RsaCipher(RsaCipher.getTransformation())
            .encrypt(data, keyPair?.public)

    }

}
