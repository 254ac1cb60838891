/*
 * Runs the scheduled health data sync as a JobService. onStartJob reads the source from the job
 * extras. For Health Connect it calls the scheduler's sync and reports the job done at once. For
 * Google Fit it starts a ReadingSyncTask whose readings are uploaded through
 * FlowsheetExternalAccounts. syncReadings then commits page tokens and last reading times, but
 * only for rows the portal stored. On the Google Fit path the job stays running until a callback
 * calls jobFinished.
 */
package epic.mychart.android.library.healthlinks;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Log;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The periodic background job that GoogleFitSyncScheduler schedules: it reads the new readings of the
 * linked source and uploads them to the portal. Also settles the outcome of an upload.
 */
public class HealthDataSyncService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Context appContext = getApplicationContext();
        GoogleFitSyncScheduler scheduler = new GoogleFitSyncScheduler(appContext);
        PersistableBundle extras = params.getExtras();
        FlowsheetReadingExternalSource source = scheduler.parseExternalSource(extras);
        // Returning false tells the system the work is over once syncHealthConnectData returns, so
        // jobFinished is never called on this path.
        if (source == FlowsheetReadingExternalSource.HEALTH_CONNECT) {
            scheduler.syncHealthConnectData(appContext);
            return false;
        }
        return syncGoogleFit(appContext, scheduler, params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Reschedule: the readings not uploaded are read again next time.
        return true;
    }

    private boolean syncGoogleFit(Context context, GoogleFitSyncScheduler scheduler, final JobParameters params) {
        PersistableBundle extras = params.getExtras();
        final String orgId = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", "");
        final String linkedId = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid", "");
        final String serverUrl = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", "");
        String refreshToken = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken", "");
        // Without a linked account, server URL or refresh token no sync can run; false ends this
        // run without asking for a reschedule.
        if (StringUtils.isNullOrWhiteSpace(linkedId) || StringUtils.isNullOrWhiteSpace(serverUrl)
                || StringUtils.isNullOrWhiteSpace(refreshToken)) {
            return false;
        }
        // The enabled rows go to the reading task, and joined as text they go to the upload as its
        // row list.
        final int[] enabledRows = extras.getIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows");
        final String rowIdsString = GoogleFitSyncScheduler.joinIntArray(enabledRows);
        Map<Integer, String> units = new HashMap<>();
        // The unit extra is parsed into row-to-unit-name pairs and handed to the reading task.
        GoogleFitSyncScheduler.parseIntStringMap(extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#unit"), units);
        // When the extra is absent, the sync window defaults to 90 days.
        int maxSyncDays = extras.getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#maxsyncdays", 90);
        final boolean wifiOnly = scheduler.isWifiOnly(extras);

        // The job ends through jobFinished in one of these callbacks, not when this call returns.
        new ReadingSyncTask(context, orgId, linkedId, refreshToken,
                FlowsheetExternalAccounts.getGoogleClientId(context), FlowsheetExternalAccounts.getGoogleClientSecret(context),
                maxSyncDays, enabledRows, units, null, FlowsheetReadingExternalSource.GOOGLE_FIT,
                new ReadingSyncTask.Callback() {
                    @Override
                    public void onReadingsLoaded(Map<Integer, List<FlowsheetReading>> readings, Map<Integer, String> pageTokens) {
                        // Page tokens are held back until the upload answers, so a failed upload
                        // leaves the saved tokens unchanged and the same readings are read again.
                        FlowsheetExternalAccounts.syncFlowsheetReadings(serverUrl, epic.mychart.android.library.utilities.DeviceStorage.getDeviceId(),
                                linkedId, readings, wifiOnly, rowIdsString, false, FlowsheetReadingExternalSource.GOOGLE_FIT,
                                results -> {
                                    Log.i("MyChart", "Google Fit data synced with status: "
                                            + syncReadings(results, pageTokens, linkedId, FlowsheetReadingExternalSource.GOOGLE_FIT).getValue());
                                    // A finished upload never asks for a reschedule, even when
                                    // rows failed; those rows keep their old tokens for the next
                                    // periodic run.
                                    jobFinished(params, false);
                                });
                    }

                    @Override
                    public void onSyncFinished(boolean noError) {
                        // A reschedule is requested only when the read reported an error.
                        jobFinished(params, !noError);
                    }
                }).execute();
        // Returning true keeps the job alive until one of the callbacks calls jobFinished.
        return true;
    }

    /**
     * Settles an upload: the rows the portal stored get their page tokens and last reading times
     * committed, so the next sync starts after them. No answer is a failure; some rows stored is a
     * partial success.
     */
    public static FlowsheetReadingsSyncResult syncReadings(Map<Integer, Boolean> syncResults, Map<Integer, String> pageTokens,
                                                           String linkedId, FlowsheetReadingExternalSource source) {
        // A missing or empty answer counts as a failure, and nothing is committed.
        if (syncResults == null || syncResults.isEmpty()) {
            return FlowsheetReadingsSyncResult.FAILURE;
        }
        int stored = 0;
        int failed = 0;
        for (Map.Entry<Integer, Boolean> entry : syncResults.entrySet()) {
            int row = entry.getKey();
            if (Boolean.TRUE.equals(entry.getValue())) {
                stored++;
                // A stored row with no token keeps its previously saved token, but its last
                // reading time is still committed.
                String token = pageTokens == null ? null : pageTokens.get(row);
                if (!StringUtils.isNullOrWhiteSpace(token)) {
                    PageTokenStore.savePageToken(linkedId, row, token);
                }
                ReadingSyncTask.commitLastReading(linkedId, row);
            } else {
                failed++;
            }
        }
        // The account's last sync time moves only when at least one row was stored.
        if (stored > 0) {
            ReadingSyncTask.setLastSync(linkedId, System.currentTimeMillis());
        }
        if (failed == 0) {
            return FlowsheetReadingsSyncResult.SUCCESS;
        }
        // For example, {32001: true, 32003: false} gives stored 1 and failed 1, so
        // PARTIAL_SUCCESS, while {32003: false} alone gives FAILURE.
        return stored > 0 ? FlowsheetReadingsSyncResult.PARTIAL_SUCCESS : FlowsheetReadingsSyncResult.FAILURE;
    }
}
