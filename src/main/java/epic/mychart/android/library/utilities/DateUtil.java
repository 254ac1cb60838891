package epic.mychart.android.library.utilities;

/**
 * The MyChart screens' name for the library's date rules ({@link com.brivitra.patientengagement.core.utilities.DateUtil}).
 */
public final class DateUtil extends com.brivitra.patientengagement.core.utilities.DateUtil {

    private DateUtil() {
    }
}
