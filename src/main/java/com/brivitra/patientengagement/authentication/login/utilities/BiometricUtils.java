package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import epic.mychart.android.library.utilities.KeyStorage;

/**
 * Device biometrics for secondary login.
 */
public final class BiometricUtils {
    private BiometricUtils() {
    }

    /**
     * Whether the device has biometric hardware with at least one enrolled biometric.
     */
    public static boolean isBiometricAvailable(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The outcome of a biometric prompt shown for a secondary login. */
    public interface IOnBiometricLogin {
        void onSuccess(BiometricPrompt.AuthenticationResult result);

        void onMaxAttempts();

        void onCancel();

        void onPermanentLockout();

        void onBiometricsChanged();
    }

    /** Shows the prompt over the fragment; its cipher unlocks the org's stored biometric token. */
    public static void showBiometricPrompt(Fragment fragment, String title, IOnBiometricLogin callback, String orgId) {
        Cipher cipher = biometricCipher(callback);
        if (cipher != null) {
            new BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), promptCallback(callback))
                    .authenticate(promptInfo(title), new BiometricPrompt.CryptoObject(cipher));
        }
    }

    /** Shows the prompt over the activity; its cipher unlocks the org's stored biometric token. */
    public static void showBiometricPrompt(FragmentActivity activity, String title, IOnBiometricLogin callback, String orgId) {
        Cipher cipher = biometricCipher(callback);
        if (cipher != null) {
            new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), promptCallback(callback))
                    .authenticate(promptInfo(title), new BiometricPrompt.CryptoObject(cipher));
        }
    }

    /** A key that no longer opens (biometrics enrolled or removed since) is reported as a change. */
    private static Cipher biometricCipher(IOnBiometricLogin callback) {
        try {
            return KeyStorage.getCipher();
        } catch (GeneralSecurityException e) {
            callback.onBiometricsChanged();
            return null;
        }
    }

    private static BiometricPrompt.PromptInfo promptInfo(String title) {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setNegativeButtonText("Cancel")
                .build();
    }

    private static BiometricPrompt.AuthenticationCallback promptCallback(IOnBiometricLogin callback) {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    callback.onMaxAttempts();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    callback.onPermanentLockout();
                } else {
                    callback.onCancel();
                }
            }
        };
    }
}
