package epic.mychart.android.library.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * The expiry of a test version of the library. A test build carries its expiry date in the string
 * resource wp_test_library_expiry; a release build has none.
 */
public final class TestLibraryInfo {

    private static final String EXPIRY_RESOURCE = "wp_test_library_expiry";

    private TestLibraryInfo() {
    }

    /** The expiry date as the build wrote it, or null when there is none. */
    public static String getExpiryString() {
        Context context = MyChartManager.applicationContext;
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(EXPIRY_RESOURCE, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static boolean isExpiryAvailable() {
        return !StringUtils.isNullOrWhiteSpace(getExpiryString());
    }
}
