package epic.mychart.android.library.utilities;

import android.content.Context;

/** The older name of {@link NetworkUtil}. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
