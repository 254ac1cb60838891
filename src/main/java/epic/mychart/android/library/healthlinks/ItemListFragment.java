package epic.mychart.android.library.healthlinks;

import epic.mychart.android.library.utilities.PreferenceUtils;

/**
 * Health Connect sync state kept for a linked account.
 */
public final class ItemListFragment {

    private ItemListFragment() {
    }

    /**
     * Forgets what was synced from Health Connect for the linked ID: the changes tokens, the last
     * reading times of every row and the last sync time, so a new link reads from scratch.
     */
    public static void clearHealthConnectData(String linkedId) {
        if (linkedId == null) {
            return;
        }
        for (int rowType : new int[]{GoogleFitUtils.ROW_WEIGHT, GoogleFitUtils.ROW_STEPS, GoogleFitUtils.ROW_HEART_RATE,
                GoogleFitUtils.ROW_BODY_TEMPERATURE, GoogleFitUtils.ROW_OXYGEN_SATURATION, GoogleFitUtils.ROW_SYSTOLIC,
                GoogleFitUtils.ROW_DIASTOLIC, GoogleFitUtils.ROW_BLOOD_GLUCOSE, GoogleFitUtils.ROW_VO2_MAX,
                GoogleFitUtils.ROW_BLOOD_PRESSURE}) {
            PreferenceUtils.remove(PageTokenStore.getPageTokenKey(linkedId, rowType));
            PreferenceUtils.remove(ReadingSyncTask.getLastReadingKey(linkedId, rowType));
            PreferenceUtils.remove(ReadingSyncTask.getTemporaryLastReadingKey(linkedId, rowType));
        }
        PreferenceUtils.remove(ReadingSyncTask.getLastSyncKey(linkedId));
    }
}
