package epic.mychart.android.library.utilities;

import android.util.Base64;

/**
 * Helpers DeviceStorage keeps its values with: the remember-me preference key, and the Base64 text
 * form encrypted bytes are stored in.
 */
public final class AuditLogger {

    private static final String REMEMBER_ME_KEY = "epic.mychart.utilities.ThisDevice#remember_me";

    private AuditLogger() {
    }

    public static String getRememberMeKey() {
        return REMEMBER_ME_KEY;
    }

    /** The first {@code length} bytes as Base64 text (no line breaks). */
    public static String encodeToString(byte[] data, int length) {
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }

    /** The bytes of Base64 text written by encodeToString. */
    public static byte[] toBytes(String encoded) {
        return Base64.decode(encoded, Base64.NO_WRAP);
    }
}
