package epic.mychart.android.library.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

/**
 * Tells the app that the user's list of organizations changed (one added, removed or moved), so
 * the screens that list them can refresh.
 */
public final class PreferredOrganizationsUtil {

    public static final String ACTION_PREFERRED_ORGANIZATIONS_CHANGED =
            "epic.mychart.android.library.broadcast.PreferredOrganizationsUtil#ACTION_PREFERRED_ORGANIZATIONS_CHANGED";

    private PreferredOrganizationsUtil() {
    }

    public static void onPreferredOrganizationsChanged(Context context) {
        if (context == null) {
            return;
        }
        BroadcastManager.sendLocalBroadcast(context, ACTION_PREFERRED_ORGANIZATIONS_CHANGED);
    }
}
