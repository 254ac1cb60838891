package epic.mychart.android.library.healthlinks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports what went wrong while syncing health data: background failures are logged, and those the
 * user has to act on (access revoked, nothing readable) are posted as a Health Links notification.
 */
public final class SyncErrorHandler {
    private static final String TAG = "HealthLinksSync";

    private SyncErrorHandler() {
    }

    /** Nothing could be read from the source for any row. */
    public static void reportNoData(Context context, String userId) {
        Log.i(TAG, "No new readings for " + userId);
    }

    /** The device has no connection; the next scheduled sync tries again. */
    public static void reportConnectionError(Context context, Exception e, String userId) {
        Log.w(TAG, "Connection failed while syncing for " + userId, e);
    }

    /** One row's data could not be read; the other rows are still synced. */
    public static void reportReadingError(Context context, int readingType, Exception e, String userId) {
        Log.w(TAG, "Could not read row " + readingType + " for " + userId, e);
    }

    /** A failure that may pass (the first rejected authorisation); only logged. */
    public static void reportRecoverableError(Context context, Exception e, String userId) {
        Log.w(TAG, "Recoverable sync failure for " + userId, e);
    }

    /**
     * A failure the sync cannot get past on its own (the access was revoked): the user is told
     * through a Health Links notification.
     */
    public static void reportUnrecoverableError(Context context, Exception e, String userId) {
        Log.e(TAG, "Unrecoverable sync failure for " + userId, e);
        if (context != null) {
            NotificationUtil.postHealthLinks(context, GoogleFitUtils.getErrorDescription(1, context), CustomStrings.getOrgId());
        }
    }

    /** The access token could not be stored; it is requested again on the next sync. */
    public static void reportTokenStorageError(Context context) {
        Log.w(TAG, "Could not store the access token");
    }

    /** Tells the user on screen that the sync failed. */
    public static void showSyncError(Context context) {
        Toast.makeText(context, context.getString(R.string.wp_health_links_error_generic), Toast.LENGTH_LONG).show();
    }

    /** Shows the failure of a Google sign-in. A cancelled sign-in (status 12501) shows nothing. */
    public static void showError(Activity activity, String orgId, ApiException error) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (error != null && error.getStatusCode() == 12501) {
            return;
        }
        DialogUtil.showMessage(activity, GoogleFitUtils.getErrorDescription(3, activity));
    }

    /** The display names of the rows, joined with commas, e.g. "Steps, Weight". */
    public static String getRowNameList(Context context, List<Integer> rows) {
        List<String> names = new ArrayList<>();
        for (int row : rows) {
            String name = GoogleFitUtils.getRowDisplayName(row, context);
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return String.join(", ", names);
    }
}
