/*
 * A null context counts as offline; otherwise the result is WebUtil's connection check, also used
 * through NetworkUtils.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.WebUtil;

/** Whether the device can reach the network. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && WebUtil.hasInternetConnection(context);
    }
}
