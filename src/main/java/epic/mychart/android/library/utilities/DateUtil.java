package epic.mychart.android.library.utilities;

/**
 * The MyChart screens' name for the library's date rules ({@link com.brivitra.patientengagement.core.utilities.DateUtil}).
 */
public final class DateUtil extends com.brivitra.patientengagement.core.utilities.DateUtil {

    private DateUtil() {
    }

    /** The date in the given pattern (e.g. "yyyy-MM-dd"), in the device's zone; "" for no date. */
    public static String formatDate(java.util.Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(date);
    }
}
