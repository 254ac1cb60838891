/*
 * Encrypts and decrypts strings with AES in CBC mode. Both the key and the IV come from the
 * SHA-256 digest of the passphrase alone, so the same value and passphrase always give the same
 * output. Ciphertext is carried as unwrapped URL-safe Base64, and any failure gives null instead
 * of an exception.
 */
package com.brivitra.patientengagement.core.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric scrambling of short values such as preference keys: AES with a key derived from a
 * passphrase, the same output for the same input so a scrambled key can be looked up again.
 */
public final class EncryptionUtil {
    public static final String WP_SCRAMBLE_KEY = "epic.mychart.android.library.scramble";

    private EncryptionUtil() {
    }

    public static String encrypt(String value, String passphrase) {
        if (value == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, passphrase).doFinal(value.getBytes(StandardCharsets.UTF_8));
            // decrypt must use these same Base64 flags to read the text back.
            return Base64.encodeToString(out, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            // Any failure gives null, as decrypt does for bad Base64 or bad padding.
            return null;
        }
    }

    public static String decrypt(String value, String passphrase) {
        if (value == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP | Base64.URL_SAFE);
            return new String(cipher(Cipher.DECRYPT_MODE, passphrase).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String passphrase) throws Exception {
        // A null passphrase is hashed like an empty one, so the two give the same key.
        byte[] digest = sha256(passphrase == null ? "" : passphrase);
        // The 32-byte digest is split in two: bytes 0–15 become the AES-128 key and bytes 16–31
        // the IV.
        SecretKeySpec key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        return cipher;
    }

    private static byte[] sha256(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
