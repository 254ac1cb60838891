package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * Secret keys for encrypting stored tokens, kept in the Android keystore under an alias. Where
 * the platform has no Android keystore (e.g. a JVM test environment) the key is a software AES key
 * kept in the app's private storage instead. Data is AES-GCM encrypted; the output is the 12-byte
 * IV followed by the ciphertext.
 */
public final class KeyStorage {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String BIOMETRIC_ALIAS = "MyChart_BiometricTokenKey";
    private static final String FALLBACK_PREFS = "epic.mychart.android.library.keystorage";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private KeyStorage() {
    }

    /** Makes sure a key exists under the alias (creates one if missing). */
    public static void prepareKey(String alias, boolean requireUserAuthentication) throws GeneralSecurityException {
        if (getKey(alias) == null) {
            createKey(alias, requireUserAuthentication);
        }
    }

    /** Creates a new key under the alias, replacing any old one (data encrypted with it is lost). */
    public static void createKey(String alias, boolean requireUserAuthentication) throws GeneralSecurityException {
        KeyStore keyStore = androidKeyStore();
        if (keyStore != null) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(requireUserAuthentication)
                    .build());
            generator.generateKey();
            return;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        fallbackPrefs().edit().putString(alias, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
    }

    public static byte[] encrypt(String alias, byte[] data) throws GeneralSecurityException {
        Key key = requireKey(alias);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(data);
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }

    public static byte[] decrypt(String alias, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        return decryptWithCipher(alias, data, cipher);
    }

    /**
     * Decrypts with the given cipher (e.g. one a biometric prompt unlocked); one already set up for
     * the data's IV is used as it is, so its authorisation is kept, any other is set up here.
     */
    public static byte[] decryptWithCipher(String alias, byte[] data, Cipher cipher) throws GeneralSecurityException {
        if (data == null || data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted data is too short");
        }
        byte[] iv = Arrays.copyOfRange(data, 0, IV_LENGTH);
        if (!Arrays.equals(cipher.getIV(), iv)) {
            Key key = requireKey(alias);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        }
        return cipher.doFinal(Arrays.copyOfRange(data, IV_LENGTH, data.length));
    }

    /** A cipher for the biometric key, for a biometric prompt to unlock. */
    public static Cipher getCipher() throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, requireKey(BIOMETRIC_ALIAS));
        return cipher;
    }

    /** Removes the key under the alias. */
    public static void deleteKey(String alias) throws GeneralSecurityException {
        KeyStore keyStore = androidKeyStore();
        if (keyStore != null) {
            keyStore.deleteEntry(alias);
        } else {
            fallbackPrefs().edit().remove(alias).apply();
        }
    }

    private static Key requireKey(String alias) throws GeneralSecurityException {
        Key key = getKey(alias);
        if (key == null) {
            throw new GeneralSecurityException("No key under " + alias);
        }
        return key;
    }

    private static Key getKey(String alias) throws GeneralSecurityException {
        KeyStore keyStore = androidKeyStore();
        if (keyStore != null) {
            return keyStore.getKey(alias, null);
        }
        String stored = fallbackPrefs().getString(alias, null);
        return stored == null ? null : new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    /** The Android keystore, or null where the platform has none. */
    private static KeyStore androidKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences fallbackPrefs() {
        Context context = MyChartManager.applicationContext;
        if (context == null) {
            throw new IllegalStateException("KeyStorage used before the library was initialised");
        }
        return context.getSharedPreferences(FALLBACK_PREFS, Context.MODE_PRIVATE);
    }
}
