package epic.mychart.android.library.healthlinks;

import epic.mychart.android.library.utilities.PreferenceUtils;

/**
 * Keeps the Health Connect changes token of a row for the linked account, so the next sync reads only
 * what changed after it.
 */
public final class HealthConnectUploader {

    private HealthConnectUploader() {
    }

    public static void upload(String accountId, int rowType, String changesToken) {
        PreferenceUtils.putString(PageTokenStore.getPageTokenKey(accountId, rowType), changesToken);
    }
}
