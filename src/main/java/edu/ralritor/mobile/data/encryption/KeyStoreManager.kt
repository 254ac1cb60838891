/*
 * Manages RSA key pairs kept in the Android Keystore under a caller-chosen alias. The keystore is
 * loaded once when the object is built, and both creating and reading go through that one
 * instance. createKeyPair generates a pair only when the alias is absent, using configureGenerator
 * to set the alias, encrypt/decrypt purposes, block mode and padding; getKeyPair later rebuilds a
 * KeyPair from the stored private key and the public key of the alias's certificate.
 */
package edu.ralritor.mobile.data.encryption

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey

class KeyStoreManager {

    /**
     * Runs loadKeyStore while the object is built; that method uses no other field, so calling it
     * from this initializer works.
     */
    val keyStore: KeyStore = loadKeyStore()


    /**
     * Instantiates an instance of Android Keystore
     */
    fun loadKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The Android Keystore must be loaded before any lookup; it takes no stream or password,
        // hence null.
        keyStore.load(null)
        return keyStore
    }

    /**
     * Create a key pair (if need be) within Android Keystore
     */
    fun createKeyPair(alias: String): KeyPair? {
        // A null result means the alias already existed, not that generation failed; the existing
        // pair must be read with getKeyPair.
        if (!keyStore.containsAlias(alias)) {
            val keyPairGenerator =
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
            configureGenerator(keyPairGenerator, alias)

            // With the AndroidKeyStore provider the generated pair is also stored under the alias,
            // which is what getKeyPair finds later.
            return keyPairGenerator.generateKeyPair()
        }

        return null
    }


    /**
     * Gets a key pair from Android Keystore
     */
    fun getKeyPair(alias: String): KeyPair? {
        var keyPair: KeyPair? = null
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        // Both halves must be present; a missing alias gives null for each, and the method returns
        // null.
        if (null != privateKey && null != publicKey) {
            keyPair = KeyPair(publicKey, privateKey)
        }
        return keyPair
    }


    /**
     * Configures generator
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun configureGenerator(generator: KeyPairGenerator, alias: String) {

        val keyGenParameterSpec = KeyGenParameterSpec
            .Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .build()


        // Throws InvalidAlgorithmParameterException if the provider rejects the spec, before any
        // key is generated.
        generator.initialize(keyGenParameterSpec)
    }

}
