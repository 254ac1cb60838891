/*
 * Keeps one periodic, reboot-persistent background job that syncs health readings from Google Fit
 * or Health Connect to a server. The job's PersistableBundle extras are the only stored state: org
 * and account IDs, linked ID, server URL, source, wifi-only flag, units, sync-day limit and the
 * enabled and disabled row-ID lists. Reads find the job by JOB_ID among the app's pending jobs,
 * and several of them first check that the job belongs to the signed-in account and org. Every
 * change edits those extras and passes them back to schedule, which cancels and re-creates the
 * job. The permission flows sort newly allowed rows into the enabled or disabled list, so rows
 * already in either list are not asked about again.
 */
package epic.mychart.android.library.healthlinks;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.permission.HealthPermission;

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthUtils;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.reflect.KClass;

public final class GoogleFitSyncScheduler {
    /**
     * Fixed ID that identifies this scheduler's job. Every lookup filters the app's pending jobs
     * by it, and scheduling under the same ID replaces any job already held under it, so at most
     * one sync job exists at a time.
     */
    public static final int JOB_ID = 993314966;

    @NonNull
    public final Context context;
    /**
     * Obtained once from the context in the constructor; every query and every schedule call goes
     * through it.
     */
    public final JobScheduler jobScheduler;

    public GoogleFitSyncScheduler(@NonNull Context context) {
        this.context = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public void schedule(@NonNull PersistableBundle extras) {
        // A bundle with no wifi-only entry counts as wifi-only, so such a job waits for an
        // unmetered network.
        boolean wifiOnly = isWifiOnly(extras);
        ComponentName service = new ComponentName(context, HealthDataSyncService.class);

        // Runs every 30 minutes with no charging or idle requirement. The extras are attached
        // whole, so whatever the caller put in the bundle becomes the job's stored state.
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, service)
                .setRequiredNetworkType(networkType(wifiOnly))
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setPersisted(true) // enables rescheduling after device reboots
                .setPeriodic(TimeUnit.MINUTES.toMillis(30))
                .setExtras(extras)
                .build();

        // Rescheduling cancels only the pending job, so linked-account storage and Health Connect
        // state are kept for the new job.
        if (hasPendingJob()) {
            jobScheduler.cancel(JOB_ID);
        }
        // The same bundle is read back later through getAllPendingJobs, which is how every getter
        // in this class sees the settings.
        jobScheduler.schedule(jobInfo);
    }

    public boolean isScheduled() {
        // True for any pending job under JOB_ID, whichever account or org it belongs to.
        return hasPendingJob();
    }

    public void unschedule() {
        // Read before cancelling, because the linked ID lives only in the job's extras. It is
        // empty when the job is not linked to the signed-in account.
        String linkedId = getLinkedId();
        if (hasPendingJob()) {
            // Health Connect data is cleared only while the job still exists, because the source
            // is also read from the job extras.
            if (getExternalSource() == FlowsheetReadingExternalSource.HEALTH_CONNECT) {
                ItemListFragment.clearHealthConnectData(getLinkedId());
            }
            jobScheduler.cancel(JOB_ID);
        }
        // Clearing the stored account data and resetting Health Connect run even when no job was
        // pending.
        DeviceStorage.clearLinkedAccountData(linkedId);
        HealthConnectUtils.reset();
    }

    /**
     * Org IDs are compared only up to the first hyphen, while the account ID must match exactly. A
     * missing extra reads as an empty string, so a job without these extras matches only empty
     * inputs.
     */
    public boolean hasJobFor(@NonNull String orgId, @NonNull String wprId) {
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }

            PersistableBundle extras = jobInfo.getExtras();
            boolean sameOrg = orgIdsMatch(
                    extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", ""),
                    orgId);
            boolean sameWprId = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wprid", "").equals(wprId);
            if (sameOrg && sameWprId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like hasJobFor but ignores the account, so a job for any account under a matching org
     * counts.
     */
    public boolean hasJobForOrg(@NonNull String orgId) {
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == JOB_ID && orgIdsMatch(
                    jobInfo.getExtras().getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", ""),
                    orgId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops everything from the first hyphen on and compares the rest. For example, "ABC-12" and
     * "ABC-7" both become "ABC" and match, and "ABC" matches "ABC-3", while "ABD-1" does not match
     * "ABC-1".
     */
    public final boolean orgIdsMatch(@NonNull String orgId1, @NonNull String orgId2) {
        int hyphenIndex1 = orgId1.indexOf('-');
        int hyphenIndex2 = orgId2.indexOf('-');
        String trimmedId1 = hyphenIndex1 > -1 ? orgId1.substring(0, hyphenIndex1) : orgId1;
        String trimmedId2 = hyphenIndex2 > -1 ? orgId2.substring(0, hyphenIndex2) : orgId2;

        return trimmedId1.equals(trimmedId2);
    }

    public boolean isLinkedToCurrentAccount() {
        // Identifies the current account by the configured org ID and the session's account ID.
        return hasJobFor(CustomStrings.getOrgId(), SessionContext.getCurrent().accountId);
    }

    public boolean isSyncedFor(@NonNull FlowsheetReadingExternalSource externalSource) {
        String accountId = SessionContext.getCurrent().accountId;
        // The preference holds the org ID followed directly by the account ID: with org "ORG" and
        // account "42" it must read "ORG42". An absent value reads as empty and so never matches a
        // non-empty pair.
        String synced = PreferenceUtils.getString(TrackMyHealthUtils.getSyncPreferenceKey(externalSource), "");

        // True when this source was synced for the current account but no sync job is linked to it
        return !isLinkedToCurrentAccount() && synced.equals(CustomStrings.getOrgId() + accountId);
    }

    @Nullable
    public int[] getEnabledRows() {
        // Null when there is no job, the job belongs to another account, or it has no enabled
        // rows. An empty list is reported as null, not as an empty array.
        return getRowIds(true);
    }

    @Nullable
    public int[] getDisabledRows() {
        // Follows the same rules as getEnabledRows, but reads the disabled list.
        return getRowIds(false);
    }

    public String getLinkedId() {
        // Returns an empty string, not null, when there is no job for the current account or the
        // extra is missing.
        return getStringExtra("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid");
    }

    public String getRefreshToken() {
        // Uses the same lookup as getLinkedId, for the stored refresh token.
        return getStringExtra("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken");
    }

    public FlowsheetReadingExternalSource getExternalSource() {
        // Does not check the account. Returns UNKNOWN when no job is pending, and a job without a
        // source extra reports GOOGLE_FIT through parseExternalSource.
        FlowsheetReadingExternalSource externalSource = FlowsheetReadingExternalSource.UNKNOWN;

        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }

            PersistableBundle extras = jobInfo.getExtras();
            externalSource = parseExternalSource(extras);
        }
        return externalSource;
    }

    /**
     * Runs a one-off Health Connect read and upload from the pending job's settings, outside the
     * periodic schedule. It returns silently unless a job exists, its source is Health Connect,
     * and its org ID, linked ID and server URL are all non-blank; the account is not checked.
     */
    public void syncHealthConnectData(Context appcontext) {
        PersistableBundle extras = getJobExtras();
        if (extras == null) {
            return;
        }

        FlowsheetReadingExternalSource syncSource = parseExternalSource(extras);
        if (syncSource != FlowsheetReadingExternalSource.HEALTH_CONNECT) {
            return;
        }

        String orgId = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid");
        if (StringUtils.isNullOrWhiteSpace(orgId)) {
            return;
        }

        String linkedId = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid");
        if (StringUtils.isNullOrWhiteSpace(linkedId)) {
            return;
        }

        String serverUrl = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl");
        if (StringUtils.isNullOrWhiteSpace(serverUrl)) {
            return;
        }

        // A null row array becomes an empty string; otherwise the IDs are joined as, for example,
        // "3, 7" for the upload request.
        int[] enabledRows = extras.getIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows");
        String rowIdsString = joinIntArray(enabledRows);

        String unitString = extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#unit");
        Map<Integer, String> units = new HashMap<>();
        // The units map stays empty when the extra is absent; parseIntStringMap describes the
        // row:unit format.
        parseIntStringMap(unitString, units);

        // Defaults to 90 days of history when the job stores no limit.
        int maxSyncDays = extras.getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#maxsyncdays", 90);
        boolean wifiOnly = isWifiOnly(extras);

        // The callback carries the flow on: readings are loaded, then uploaded, then the server's
        // result is recorded.
        ReadingSyncTask.startHealthConnectSync(appcontext, orgId, linkedId, maxSyncDays, enabledRows, units, null,
                new ReadingSyncTask.Callback() {
                    @Override
                    public void onSyncFinished(boolean success) {
                        Log.i("MyChart", "No new Health Connect data.");
                    }

                    @Override
                    public void onReadingsLoaded(Map readings,
                                                 Map lastRowSyncedTimes) {
                        // Uploads the loaded readings with this device's ID and the job's
                        // wifi-only flag. The server's per-row results come back to the lambda,
                        // which passes them to logSyncResult.
                        FlowsheetExternalAccounts.syncFlowsheetReadings(serverUrl, DeviceStorage.getDeviceId(),
                                linkedId,
                                readings, wifiOnly, rowIdsString,
                                false, syncSource, results ->
                                        logSyncResult(lastRowSyncedTimes, linkedId, syncSource, results));
                    }

                    private void logSyncResult(Map lastRowSyncedTimes,
                                               String linkedId,
                                               FlowsheetReadingExternalSource syncSource,
                                               Map syncResult) {
                        // syncReadings is given the server result, the last synced time per row,
                        // the linked ID and the source; only the value of what it returns is
                        // logged.
                        Log.i("MyChart", "Health Connect data synced with status: "
                                + HealthDataSyncService.syncReadings(syncResult, lastRowSyncedTimes, linkedId, syncSource).getValue());
                    }
                });
    }

    public void removeLinkedDevice(ExternalAccountInfo externalAccount) {
        int i = 0;
        // Index-based loop because the list is changed in place. The method returns right after
        // the one removal, so the index never goes stale.
        while (i < externalAccount.getLinkedDevices().size()) {
            if (DeviceStorage.getDeviceId().equals(externalAccount.getLinkedDevices().get(i).getDeviceId())) {
                externalAccount.getLinkedDevices().remove(i);

                // If no job links this device to the current account, the external account is also
                // unlinked on the server and its sync preference is removed. That makes
                // isSyncedFor false for that source afterwards.
                if (!isLinkedToCurrentAccount()) {
                    FlowsheetExternalAccounts.unlinkExternalAccount(DeviceStorage.getDeviceId(),
                            externalAccount.getSource(), null);
                    PreferenceUtils.remove(TrackMyHealthUtils.getSyncPreferenceKey(externalAccount.getSource()));
                }
                return;
            }

            i++;
        }

        // Reached only when this device was not in the list. A job still linked to the current
        // account is then cancelled and its stored data cleared.
        if (isLinkedToCurrentAccount()) {
            unschedule();
        }
    }

    public boolean isWifiOnlySync() {
        if (!isLinkedToCurrentAccount()) {
            // Default to wifi-only
            return true;
        }

        // Reports the job's own flag, which itself defaults to wifi-only when the extra is absent.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }
            PersistableBundle extras = jobInfo.getExtras();
            return isWifiOnly(extras);
        }
        return true;
    }

    public void promptForNewRows(ExternalAccountInfo externalAccount, Fragment smartGoalsFragment,
                                 androidx.activity.result.ActivityResultLauncher<Set<String>> permissionLauncher) {
        // Reconciles the job's row lists with the rows the account now allows. It then asks for
        // permission for rows that are in neither list: through a dialog leading to the
        // health-links screen for Google Fit, or through the Health Connect permission launcher
        // otherwise.
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        String accountId = SessionContext.getCurrent().accountId;
        // Without a signed-in account ID there is nothing to match the job against.
        if (StringUtils.isNullOrWhiteSpace(accountId)) {
            return;
        }

        for (JobInfo pendingJob : jobs) {
            if (pendingJob.getId() != JOB_ID) {
                continue;
            }

            PersistableBundle extras = pendingJob.getExtras();
            boolean wpridMatch =
                    extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wprid", "")
                            .equals(accountId);
            boolean orgMatch =
                    orgIdsMatch(extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", ""), CustomStrings.getOrgId());
            // A job for another account or org ends the scan with no changes.
            if (!wpridMatch || !orgMatch) {
                break;
            }

            List<Integer> allowedRows = Arrays.stream(externalAccount.getAllowedRowIds()).boxed().collect(Collectors.toList());

            List<Integer> enabledRows = getIntList(extras, "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows");
            List<Integer> disabledRows = getIntList(extras, "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows");

            // New rows are allowed rows that are in neither list. For example, allowed [1, 2, 3],
            // enabled [1, 4] and disabled [2] give rowsToSync [3].
            ArrayList<Integer> rowsToSync = new ArrayList<>();
            for (Integer allowedRow : allowedRows) {
                if (!enabledRows.contains(allowedRow) && !disabledRows.contains(allowedRow)) {
                    rowsToSync.add(allowedRow);
                }
            }

            boolean potentiallyUnsupportedRows = false;
            // These loops run backwards so that removing by index does not skip entries. In the
            // example above, 4 is no longer allowed, so enabled becomes [1].
            for (int i = enabledRows.size() - 1; i >= 0; i--) {
                if (!allowedRows.contains(enabledRows.get(i))) {
                    enabledRows.remove(i);
                    potentiallyUnsupportedRows = true;
                }
            }
            for (int i = disabledRows.size() - 1; i >= 0; i--) {
                if (!allowedRows.contains(disabledRows.get(i))) {
                    disabledRows.remove(i);
                    potentiallyUnsupportedRows = true;
                }
            }

            // Saves the pruned lists by cancelling and re-creating the job with the edited extras.
            if (potentiallyUnsupportedRows) {
                extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows", enabledRows.stream().mapToInt(i -> i).toArray());
                extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows", disabledRows.stream().mapToInt(i -> i).toArray());
                schedule(extras);
            }

            Context context = smartGoalsFragment.getContext();
            // The pruning has already been saved, so stopping here leaves the lists consistent. A
            // detached fragment or no new rows means no prompt.
            if (context == null || rowsToSync.isEmpty()) {
                break;
            }

            if (externalAccount.getSource() == FlowsheetReadingExternalSource.GOOGLE_FIT) {
                // This call also files each new row as enabled or disabled and reschedules. Only
                // rows whose scope is not granted come back, and the dialog is shown only for
                // them.
                List<Integer> badGoogleFitRows = getRowsNeedingPermission(context, rowsToSync);
                if (!badGoogleFitRows.isEmpty()) {
                    Object rowNameList = SyncErrorHandler.getRowNameList(context, badGoogleFitRows);

                    String brand = WebServer.getCurrentServer().getMyChartBrandName();
                    String externalService = TrackMyHealthUtils.getExternalServiceName(context, isLinkedToCurrentAccount());
                    String goog = context.getString(R.string.wp_google_fit_name);
                    // The message fills in the row names, the brand name, the external service
                    // name and the Google Fit name, in that order.
                    String message = context.getString(R.string.wp_health_links_new_rows_available_to_sync, rowNameList,
                            brand, externalService, goog);

                    DialogUtil.showDialog(smartGoalsFragment.getContext(), "", message, "", "",
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onConfirmClick(DialogInterface dialog, int which) {
                                    // Confirming opens the health-links screen through a deep link
                                    // tagged with the new-permissions workflow; cancelling or
                                    // dismissing does nothing.
                                    HashMap<String, String> extra =
                                            new HashMap<>();
                                    extra.put("sourceWorkflow", HealthLinksActivity.SourceWorkflow.NEW_PERMISSIONS_REQUIRED.getValue());
                                    DeepLink deepLink =
                                            DeepLinkManager.buildDeepLink("epichttp://", DeepLinkFeatureIdentifier.HEALTH_LINKS, extra);
                                    DeepLinkManager.openDeepLink(context, deepLink);
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog, int which) {
                                }

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                }
            } else if (permissionLauncher != null) {
                // The launcher's result goes to permissionsResultCallback, which files the rows
                // through onPermissionsResult. With no launcher, no request is made.
                HealthConnectClient client = HealthConnectClient.getOrCreate(this.context);
                HealthConnectUtils.requestReadPermissions(new HashSet<>(rowsToSync), client, smartGoalsFragment, permissionLauncher, this.permissionsResultCallback);
            }
        }
    }

    /**
     * An instance field, so it is ready before promptForNewRows makes any permission request.
     */
    public final ActivityResultCallback<Set<String>> permissionsResultCallback =
            granted -> onPermissionsResult(granted);

    public List<Integer> getRowsNeedingPermission(@NonNull Context context,
                                                  @NonNull ArrayList<Integer> rowIds) {
        // Returns an empty list and changes nothing when nobody is signed in to Google or no job
        // is pending.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Collections.emptyList();
        }

        PersistableBundle extras = getJobExtras();
        if (extras == null) {
            return Collections.emptyList();
        }

        List<Integer> missingPermission = new ArrayList<>();
        List<Integer> enabledRows = getIntList(extras, "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows");
        List<Integer> disabledRows = getIntList(extras, "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows");
        for (Integer rowId : rowIds) {
            GoogleFitScope scope = GoogleFitUtils.getGoogleFitScope(rowId);
            // Rows with no Google Fit scope and rows already filed are skipped, so a row is not
            // asked about again while it sits in either list.
            if (scope == null || enabledRows.contains(rowId) || disabledRows.contains(rowId)) {
                continue;
            }

            // For example, new rows [5, 6] with only 5's scope granted leave 5 enabled and 6
            // disabled, and [6] is returned.
            boolean hasPermission = GoogleSignIn.hasPermissions(account, scope.getScope());
            if (hasPermission) {
                enabledRows.add(rowId);
            } else {
                disabledRows.add(rowId);
                missingPermission.add(rowId);
            }
        }

        extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows", enabledRows.stream().mapToInt(i -> i).toArray());
        extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows", disabledRows.stream().mapToInt(i -> i).toArray());
        // Reschedules even when no row changed.
        schedule(extras);
        return missingPermission;
    }

    /**
     * Files each allowed row that has a Health Connect record class and is in neither list:
     * enabled when its read permission is in the granted set, disabled otherwise. It then saves
     * the lists by rescheduling. It uses the account info for the job's own source, and saves
     * nothing when that info or the job is missing.
     */
    public void onPermissionsResult(Set<String> granted) {
        PersistableBundle extras = getJobExtras();
        if (extras == null) {
            return;
        }

        List<Integer> enabledRows = getIntList(extras, "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows");
        List<Integer> disabledRows = getIntList(extras, "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows");
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(parseExternalSource(extras));
        if (info == null) {
            return;
        }

        for (int rowId : info.getAllowedRowIds()) {
            KClass type = GoogleFitUtils.getRecordClass(rowId);
            if (type != null && !enabledRows.contains(rowId) && !disabledRows.contains(rowId)) {
                if (granted.contains(HealthPermission.getReadPermission(type))) {
                    enabledRows.add(rowId);
                } else {
                    disabledRows.add(rowId);
                }
            }
        }

        extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows", enabledRows.stream().mapToInt(i -> i).toArray());
        extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows", disabledRows.stream().mapToInt(i -> i).toArray());
        schedule(extras);
    }

    /**
     * Returns a new mutable list, empty for a missing or empty array, so callers can add and
     * remove entries before writing them back.
     */
    public final List<Integer> getIntList(@NonNull PersistableBundle bundle, @NonNull String key) {
        int[] array = bundle.getIntArray(key);
        if (array == null || array.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.stream(array).boxed().collect(Collectors.toList());
    }

    /**
     * Static so it can run without an instance; blank inputs do nothing.
     */
    public static void updateServerUrl(Context appContext, String buildUid, String integrationBaseUrl) {
        if (StringUtils.isNullOrWhiteSpace(buildUid) ||
                StringUtils.isNullOrWhiteSpace(integrationBaseUrl)) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler)appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }

            PersistableBundle extras = jobInfo.getExtras();
            // The org ID is compared exactly here rather than through orgIdsMatch, so "ABC-1" and
            // "ABC" do not match.
            boolean sameOrg =
                    extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", "")
                    .equals(buildUid);
            boolean sameServer =
                    extras.getString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", "")
                    .equals(integrationBaseUrl);
            // A job for another org is left alone.
            if (!sameOrg) {
                return;
            }

            if (!sameServer) {
                // Reschedule the job with the new integration server URL.
                GoogleFitSyncScheduler tempScheduler = new GoogleFitSyncScheduler(appContext);
                extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", integrationBaseUrl);
                tempScheduler.schedule(extras);
            }
            // Only the first job under JOB_ID is examined.
            return;
        }
    }

    /**
     * Convenience method for parsing an optional input string into a Map of Integer keys and String values.
     *
     * @param input        The string that should contain the key-value pairs or be null. If null,
     *                     keyValuePairs will not be modified.
     * @param keyValuePairs A Map that key-value pairs will be added to using the parsed input string.
     */
    public static void parseIntStringMap(final String input, Map<Integer, String> keyValuePairs) {
        if (StringUtils.isNullOrWhiteSpace(input)) {
            return;
        }

        // Tokens alternate key and value: "3:kg:7:cm" gives {3=kg, 7=cm}. A trailing key with no
        // value is dropped, a non-numeric key skips only its own pair, and a repeated key replaces
        // the earlier value.
        String[] rows = input.split(":");
        for (int i = 0; i < rows.length; i += 2) {
            if ((i + 1) < rows.length) {
                try {
                    int key = Integer.parseInt(rows[i]);
                    String value = rows[i + 1];
                    keyValuePairs.put(key, value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /** Returns the JobInfo network type for the wifi-only setting. */
    public final int networkType(boolean wifiOnly) {
        // Unmetered is the platform's network condition used here to stand for Wi-Fi only.
        return wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY;
    }

    @Nullable
    public final String getStringExtra(@NonNull String key) {
        // Returns "" when the job belongs to another account, so callers cannot tell an unlinked
        // job from a missing extra.
        if (!isLinkedToCurrentAccount()) {
            return "";
        }

        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }

            PersistableBundle extras = jobInfo.getExtras();
            return extras.getString(key, "");
        }
        return "";
    }

    @Nullable
    public final int[] getRowIds(boolean includeEnabledRows) {
        if (!isLinkedToCurrentAccount()) {
            return null;
        }

        String rowKey = includeEnabledRows ?
                "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows" :
                "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows";

        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }

            PersistableBundle extras = jobInfo.getExtras();
            int[] rowIds = extras.getIntArray(rowKey);
            // An empty array is reported as null, the same as a missing one.
            if (rowIds == null || rowIds.length == 0) {
                break;
            }
            return rowIds;
        }
        return null;
    }

    public final FlowsheetReadingExternalSource parseExternalSource(PersistableBundle extras) {
        // A job without a source extra is treated as Google Fit.
        return FlowsheetReadingExternalSource.getExternalSource(extras.getInt(
                "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#externalsource", FlowsheetReadingExternalSource.GOOGLE_FIT.getValue()));
    }

    public final boolean isWifiOnly(PersistableBundle extras) {
        // Stored as an int; a missing value counts as 1, so wifi-only is the default, and any
        // non-zero value means wifi-only.
        return extras.getInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wifionly", 1) != 0;
    }

    @Nullable
    public final PersistableBundle getJobExtras() {
        // Unlike getStringExtra, this does not check that the job belongs to the current account.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() != JOB_ID) {
                continue;
            }

            return jobInfo.getExtras();
        }
        return null;
    }

    public final boolean hasPendingJob() {
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == JOB_ID) {
                return true;
            }
        }
        return false;
    }

    public static String joinIntArray(@Nullable int[] rowIds) {
        // Null gives an empty string; for example, [3, 7] becomes "3, 7".
        if (rowIds == null) {
            return "";
        }

        return joinIds(Arrays.stream(rowIds).boxed().collect(Collectors.toList()));
    }

    public static String joinIds(Collection<Integer> ids) {
        // Joins the IDs with a comma and a space, in the collection's own iteration order; an
        // empty collection gives "".
        if (ids.isEmpty()) {
            return "";
        }

        StringBuilder rowIdsString = new StringBuilder();
        boolean first = true;
        for (int id : ids) {
            if (first) {
                first = false;
            } else {
                rowIdsString.append(", ");
            }
            rowIdsString.append(id);
        }
        return rowIdsString.toString();
    }

    /** Serializes a map containing linked GF rows names as a string. */
    public static String serializeRowMap(ExternalAccountInfo acct) {
        // Writes row:name pairs joined by colons, so {3=Weight, 7=Steps} gives "3:Weight:7:Steps",
        // the format parseIntStringMap reads back. Pair order follows the HashMap, and an account
        // with no rows gives "".
        StringBuilder linkedRowsString = new StringBuilder();
        boolean first = true;
        HashMap<Integer, String> rowsWithoutData = acct.getRowNames();
        for (int row : rowsWithoutData.keySet()) {
            if (first) {
                first = false;
            } else {
                linkedRowsString.append(":");
            }
            linkedRowsString.append(row);
            linkedRowsString.append(":");
            linkedRowsString.append(rowsWithoutData.get(row));
        }
        return linkedRowsString.toString();
    }
}
