package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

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
}
