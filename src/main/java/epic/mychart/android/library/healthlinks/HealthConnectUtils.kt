package epic.mychart.android.library.healthlinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyTemperatureRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.Vo2MaxRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus
import com.brivitra.patientengagement.core.utilities.AuditUtil
import epic.mychart.android.library.R
import epic.mychart.android.library.general.CustomStrings
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.trackmyhealth.FlowsheetReading
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource
import epic.mychart.android.library.trackmyhealth.TrackMyHealthUtils
import epic.mychart.android.library.utilities.NotificationUtil
import epic.mychart.android.library.utilities.PreferenceUtils
import java.time.Instant
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class HealthConnectUtils
{
    /**
     * Whether Health Connect can be used on this device: available, to be installed, to be updated,
     * or not supported by the Android version.
     */
    enum class HealthConnectSdkStatus {
        AVAILABLE,
        UNINSTALLED,
        UPDATE_REQUIRED,
        UNSUPPORTED
    }

    internal companion object HealthConnectHelper {

        private const val PROVIDER_PACKAGE = "com.google.android.apps.healthdata"
        private const val BACKGROUND_PERMISSION = "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"
        private const val KEY_BACKGROUND_STATUS = "epic.mychart.android.library.healthlinks.HealthConnectUtils#backgroundaccessstatus"
        private const val KEY_BACKGROUND_CARD_DISMISSED = "epic.mychart.android.library.healthlinks.HealthConnectUtils#backgroundcarddismissed"
        private const val KEY_SECURITY_NOTIFICATION = "epic.mychart.android.library.healthlinks.HealthConnectUtils#securitynotification"
        private const val BACKGROUND_REQUEST_KEY = "epic.mychart.android.library.healthlinks.HealthConnectUtils#backgroundrequest"

        /**
         * The units the portal wants the rows of the running sync in; set for the length of one
         * syncFlowsheetReadings call.
         */
        @Volatile
        private var syncUnits: Map<Int, String> = emptyMap()

        /**
         * Orders metrics by the sort key that GoogleFitUtils provides for them in the given context.
         */
        class ContextSortComparator internal constructor(private val activity: Context) : Comparator<Int> {
            override fun compare(a: Int, b: Int): Int {
                // compareValues places a null key before any non-null key, and equal keys compare
                // as 0.
                return compareValues(GoogleFitUtils.getMetricSortKey(a, activity), GoogleFitUtils.getMetricSortKey(b, activity))
            }
        } //END class ContextSortComparator internal constructor(activity: Context) : Comparator<Int> {

        /**
         * Fetches all health data based on metrics that were configured through onboarding. Utilizes
         * asynchronous requests through Health Connect's SDKs to retrieve all readings
         */
        internal suspend fun CoroutineScope.launchMetricReads(metrics: IntArray,
                                                              setupLookup: Map<Int, String?>,
                                                              patientId: String,
                                                              metricReads: ArrayList<Deferred<Unit>>,
                                                              healthClient: HealthConnectClient?,
                                                              pendingChanges: HashMap<String, Any>?,
                                                              lastSyncEpochMillis: Long,
                                                              context: Context,
                                                              contextIdentifier: String?,
                                                              lastPageTokens: MutableMap<Int, String>,
                                                              finalReadings: MutableMap<Int, List<Any>>)
        {
            // Every job is started before any of them is awaited, so the metric reads overlap. The
            // final awaitAll also waits for any Deferreds already in metricReads when this was
            // called.
            for (metric in metrics)
            {
                // A missing, null or blank token sends the metric down the time-based read that
                // uses lastSyncEpochMillis instead of the changes feed.
                val changesToken = setupLookup[metric]
                // A metric with no record class gets no job at all, so it never appears in
                // finalReadings.
                val recordClass = GoogleFitUtils.getRecordClass(metric) ?: continue
                // The stored last reading is looked up once per metric, on the calling coroutine,
                // before its job starts.
                val healthReading = ReadingSyncTask.getLastReading(patientId, metric)
                // The collect step fills this per-metric list. It is published only when
                // non-empty, so a metric with nothing new leaves its temporary last reading and
                // notification flag untouched.
                val readings: MutableList<Any> = ArrayList()

                //Metrics with daily aggregations are handled separately
                val dailyAggregateMetric = GoogleFitUtils.getDailyAggregateMetric(metric)

                if (dailyAggregateMetric != null)
                {
                    // Each metric with a daily aggregation becomes its own child of the receiver
                    // scope. Records read through a changes token are re-aggregated, and otherwise
                    // aggregates are read since the last sync.
                    metricReads.add(async {

                        val aggregateReadings = try
                        {
                            //If the metric has a changes token, read the changed records and aggregate them
                            if (changesToken != null && changesToken.isNotBlank())
                            {
                                val changes = HashMap<String, Any>()
                                val records = fetchChangedRecordsEntry(
                                    recordClass,
                                    metric,
                                    healthClient,
                                    changesToken,
                                    changes
                                )

                                //Retrieve updated aggregate readings; the next token is kept only once they are read
                                fetchDailyAggregatesEntry(records, dailyAggregateMetric, healthClient).also { pendingChanges?.putAll(changes) }
                            }

                            //Otherwise read the aggregates directly
                            else
                            {
                                fetchAggregateReadingsEntry(
                                    dailyAggregateMetric,
                                    recordClass,
                                    metric,
                                    lastSyncEpochMillis,
                                    healthClient,
                                    pendingChanges
                                )
                            }
                        }
                        catch (e: Exception)
                        {
                            // Coroutine cancellation must be rethrown because the catch-all would
                            // otherwise swallow it, and the job would carry on after its scope was
                            // cancelled.
                            if (e is CancellationException) throw e
                            // A read failure is handed to the handler instead of cancelling the
                            // sibling jobs. If the fetch or the handler yields null, the elvis
                            // ends only this metric's job, so finalReadings gets no entry for it.
                            handleAggregateReadFailure(context, e, contextIdentifier, metric, patientId)
                        } ?: return@async

                        //Collect processed readings and organize them after fetching is finished
                        val lastReading = collectAggregateReadingsEntry(aggregateReadings, dailyAggregateMetric, recordClass, metric, lastPageTokens[metric], readings, healthReading)

                        //If there are readings, drop them into the master list of all readings
                        if (readings.isNotEmpty())
                        {
                            // Each job writes only its own metric key in finalReadings and only
                            // reads its own key in lastPageTokens.
                            finalReadings[metric] = readings
                            ReadingSyncTask.setTemporaryLastReading(patientId, metric, lastReading)
                            PreferenceUtils.setBoolean(
                                getSecurityNotificationKey(patientId, metric),
                                false
                            )
                        }
                    })
                } //END if (dailyAggregateMetric != null) {

                //Metrics without a daily aggregation read their records directly
                else
                {
                    metricReads.add(async {

                        val records = try
                        {
                            //If the metric has a changes token, use it
                            if (changesToken != null && changesToken.isNotBlank())
                            {
                                fetchChangedRecordsEntry(
                                    recordClass,
                                    metric,
                                    healthClient,
                                    changesToken,
                                    pendingChanges
                                )
                            }

                            //Otherwise read the records since the last sync
                            else
                            {
                                fetchRecordsSince(
                                    lastSyncEpochMillis,
                                    recordClass,
                                    metric,
                                    healthClient,
                                    pendingChanges
                                )
                            }
                        }
                        catch (e: Exception)
                        {
                            // Cancellation is rethrown here for the same reason as in the
                            // aggregate branch, since the broad catch below would otherwise absorb
                            // it.
                            if (e is CancellationException) throw e
                            // A null from the fetch or from this handler skips collection for this
                            // metric only. The other metrics' jobs keep running.
                            handleRecordReadFailure(context, e, contextIdentifier, metric, patientId)
                        } ?: return@async

                        //Collect processed readings and organize them after fetching is finished
                        val lastReading = collectRecordReadingsEntry(records, metric, lastPageTokens[metric], readings, healthReading)

                        //If there are readings, drop them into the master list of all readings
                        if (readings.isNotEmpty())
                        {
                            finalReadings[metric] = readings
                            ReadingSyncTask.setTemporaryLastReading(patientId, metric, lastReading)

                            //Clear any security notifications waiting for this metric to become available
                            PreferenceUtils.setBoolean(getSecurityNotificationKey(patientId, metric), false)
                        }
                    })
                }

            } //END for (metric in metrics) {

            //Finally, wait for all jobs to complete
            metricReads.awaitAll()
        }

        /**
         * Checks the permissions that are already granted and notifies the Callback, or prompts
         * for the permissions that are still missing.
         *
         * @param healthClient Health Connect entry point
         * @param activity Fragment that receives the granted permissions
         * @param permissions a HashSet of the permissions that we are trying to obtain
         * @param resultCallback Callback necessary to determine what the user actually selected.
         * @param requestLauncher Helper class for prompting the Health Connect UI
         */
        internal suspend fun checkPermissionsAndCallback(healthClient: HealthConnectClient,
                                                          activity: Fragment,
                                                          permissions: HashSet<String>,
                                                          resultCallback: ActivityResultCallback<Set<String>>,
                                                          requestLauncher: ActivityResultLauncher<Set<String>>)
        {
            //Always check what permissions are already in place first
            val grantedPermissions: Set<String> = healthClient.permissionController.getGrantedPermissions()

            //Send permissions along to the fragment
            if (grantedPermissions.isNotEmpty())
            {
                // Granted permissions are only forwarded when the fragment is a
                // HealthLinksFragment. Any other fragment still gets the callback or the prompt
                // below.
                if (activity is HealthLinksFragment)
                {
                    activity.applyHealthPermissions(grantedPermissions, false)
                }
            }

            //Only prompt the user for permissions if all are not taken care of
            if (grantedPermissions.containsAll(permissions))
            {
                // The callback receives the same Set<String> shape as the launcher result, so both
                // paths reach it alike. The set may hold more than was requested, and an empty
                // request set always lands here without a prompt.
                resultCallback.onActivityResult(grantedPermissions)
            }
            else
            {
                //Prompt UI
                requestLauncher.launch(permissions)
            }
        }

        /**
         * Checks granted permissions to determine if background access has been granted to read.
         * If not yet enabled, the user is prompted through system permissions UI to enable background
         * access.
         *
         * @param healthClient Health Connect entry point
         * @param resultCallback Callback notified when background access is already granted
         * @param requestLauncher Launcher used to request background access
         */
        internal suspend fun requestBackgroundPermission(healthClient: HealthConnectClient, resultCallback: ActivityResultCallback<Set<String>>, requestLauncher: ActivityResultLauncher<Set<String>>)
        {
            //Always check what permissions are already in place first
            val grantedPermissions: Set<String> = healthClient.permissionController.getGrantedPermissions()

            //Only prompt the user for permissions if not already taken care of
            if (grantedPermissions.contains("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"))
            {
                // Background access already granted skips both the audit log and the prompt. The
                // callback gets the full granted set, not just the background permission.
                resultCallback.onActivityResult(grantedPermissions)
            }
            else
            {
                //Record data of the user requesting access to read data while the app is in background
                AuditUtil.logFeatureUse(AuditUtil.FeatureTrackingMetric.HEALTH_CONNECT_BACKGROUND_ACCESS_PERMISSION_REQUESTED)

                //Prompt UI for background access
                requestLauncher.launch(setOf<String>("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"))
            }
        }

        @JvmStatic
        fun getSdkStatus(context: Context): HealthConnectSdkStatus {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return HealthConnectSdkStatus.UNSUPPORTED
            }
            return when (HealthConnectClient.getSdkStatus(context, PROVIDER_PACKAGE)) {
                HealthConnectClient.SDK_AVAILABLE -> HealthConnectSdkStatus.AVAILABLE
                HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> HealthConnectSdkStatus.UPDATE_REQUIRED
                else -> HealthConnectSdkStatus.UNINSTALLED
            }
        }

        /**
         * Health Connect is offered when the organisation's server supports it and this Android
         * version can run it (installed or not).
         */
        @JvmStatic
        fun isHealthConnectEnabled(context: Context?): Boolean {
            if (context == null || !SessionContext.isServiceAvailable(EpicServicesAvailable2024.HEALTH_CONNECT)) {
                return false
            }
            return getSdkStatus(context) != HealthConnectSdkStatus.UNSUPPORTED
        }

        /**
         * Onboarding to Health Connect is offered while Health Connect is enabled and the device is
         * not already syncing from it.
         */
        @JvmStatic
        fun shouldShowOnboarding(context: Context?): Boolean {
            if (context == null || !isHealthConnectEnabled(context)) {
                return false
            }
            return GoogleFitSyncScheduler(context).externalSource != FlowsheetReadingExternalSource.HEALTH_CONNECT
        }

        /**
         * The source the device syncs from: the source of this account's sync job when there is one,
         * else Health Connect when enabled, else Google Fit.
         */
        @JvmStatic
        @JvmOverloads
        fun resolveExternalSource(context: Context, scheduler: GoogleFitSyncScheduler = GoogleFitSyncScheduler(context)): FlowsheetReadingExternalSource {
            if (scheduler.isLinkedToCurrentAccount) {
                val linked = scheduler.externalSource
                if (linked != FlowsheetReadingExternalSource.UNKNOWN) {
                    return linked
                }
            }
            return if (isHealthConnectEnabled(context)) FlowsheetReadingExternalSource.HEALTH_CONNECT else FlowsheetReadingExternalSource.GOOGLE_FIT
        }

        @JvmStatic
        fun getExternalSourceName(context: Context?, source: FlowsheetReadingExternalSource?): String {
            if (context == null) {
                return ""
            }
            return context.getString(
                if (source == FlowsheetReadingExternalSource.HEALTH_CONNECT) R.string.wp_health_connect_name else R.string.wp_google_fit_name
            )
        }

        /** Opens the store page of Health Connect, to install or update it. */
        @JvmStatic
        fun getInstallIntent(): Intent {
            val uri = Uri.parse("market://details?id=$PROVIDER_PACKAGE&url=healthconnect%3A%2F%2Fonboarding")
            return Intent(Intent.ACTION_VIEW, uri)
                .setPackage("com.android.vending")
                .putExtra("overlay", true)
                .putExtra("callerId", "epic.mychart.android.library")
        }

        /**
         * The rows that can be shown for the source's allowed row IDs: redundant codes removed, rows
         * this app cannot read dropped, ordered by display name.
         */
        @JvmStatic
        fun filterRowTypes(context: Context, rowIds: IntArray?): IntArray {
            if (rowIds == null) {
                return IntArray(0)
            }
            return TrackMyHealthUtils.removeRedundantCodes(rowIds)
                .filter { GoogleFitUtils.getRowIcon(it) != 0 }
                .sortedWith(ContextSortComparator(context))
                .toIntArray()
        }

        @JvmStatic
        fun isBackgroundAccessCardDismissed(): Boolean = PreferenceUtils.getBoolean(KEY_BACKGROUND_CARD_DISMISSED, false)

        @JvmStatic
        fun setBackgroundAccessCardDismissed(isDismissed: Boolean) {
            PreferenceUtils.putBoolean(KEY_BACKGROUND_CARD_DISMISSED, isDismissed)
        }

        @JvmStatic
        fun getBackgroundAccessStatus(): HealthConnectBackgroundAccessStatus {
            val stored = PreferenceUtils.getString(KEY_BACKGROUND_STATUS, "")
            return HealthConnectBackgroundAccessStatus.values().firstOrNull { it.name == stored }
                ?: HealthConnectBackgroundAccessStatus.UNKNOWN
        }

        @JvmStatic
        fun saveBackgroundAccessStatus(status: HealthConnectBackgroundAccessStatus) {
            PreferenceUtils.putString(KEY_BACKGROUND_STATUS, status.name)
        }

        /**
         * Reads whether background access is granted and saves the status; when it is not granted
         * and shouldPrompt is set, asks for it through the system permission screen.
         */
        @JvmStatic
        fun updateBackgroundAccessStatus(activity: ComponentActivity, shouldPrompt: Boolean) {
            if (getSdkStatus(activity) != HealthConnectSdkStatus.AVAILABLE) {
                return
            }
            val healthClient = try {
                HealthConnectClient.getOrCreate(activity, PROVIDER_PACKAGE)
            } catch (e: Exception) {
                return
            }
            activity.lifecycleScope.launch {
                val granted = healthClient.permissionController.getGrantedPermissions()
                if (granted.contains(BACKGROUND_PERMISSION)) {
                    saveBackgroundAccessStatus(HealthConnectBackgroundAccessStatus.GRANTED)
                    return@launch
                }
                if (getBackgroundAccessStatus() == HealthConnectBackgroundAccessStatus.GRANTED) {
                    saveBackgroundAccessStatus(HealthConnectBackgroundAccessStatus.PERMISSION_DECLINED)
                }
                if (shouldPrompt) {
                    var launcher: ActivityResultLauncher<Set<String>>? = null
                    val backgroundLauncher = activity.activityResultRegistry.register(
                        BACKGROUND_REQUEST_KEY,
                        PermissionController.createRequestPermissionResultContract()
                    ) { result ->
                        saveBackgroundAccessStatus(
                            if (result.contains(BACKGROUND_PERMISSION)) HealthConnectBackgroundAccessStatus.GRANTED
                            else HealthConnectBackgroundAccessStatus.PERMISSION_DECLINED
                        )
                        launcher?.unregister()
                    }
                    launcher = backgroundLauncher
                    backgroundLauncher.launch(setOf(BACKGROUND_PERMISSION))
                }
            }
        }

        /**
         * Asks for read access to the rows' Health Connect data; rows without a record class are
         * skipped. Already granted access goes straight to the callback.
         */
        @JvmStatic
        fun requestReadPermissions(rows: Set<Int>,
                                   healthClient: HealthConnectClient,
                                   fragment: Fragment,
                                   requestLauncher: ActivityResultLauncher<Set<String>>?,
                                   resultCallback: ActivityResultCallback<Set<String>>)
        {
            val launcher = requestLauncher ?: return
            val permissions = HashSet<String>()
            for (row in rows) {
                GoogleFitUtils.getRecordClass(row)?.let { permissions.add(HealthPermission.getReadPermission(it)) }
            }
            fragment.lifecycleScope.launch {
                checkPermissionsAndCallback(healthClient, fragment, permissions, resultCallback, launcher)
            }
        }

        @JvmStatic
        fun requestBackgroundAccess(healthClient: HealthConnectClient,
                                    fragment: Fragment,
                                    requestLauncher: ActivityResultLauncher<Set<String>>,
                                    resultCallback: ActivityResultCallback<Set<String>>)
        {
            fragment.lifecycleScope.launch {
                requestBackgroundPermission(healthClient, resultCallback, requestLauncher)
            }
        }

        /** Forgets the Health Connect background access state when the sync is removed. */
        @JvmStatic
        fun reset() {
            PreferenceUtils.remove(KEY_BACKGROUND_STATUS)
            PreferenceUtils.remove(KEY_BACKGROUND_CARD_DISMISSED)
        }

        /**
         * Reads the new readings of the data types from Health Connect, blocking the calling (worker)
         * thread. The changes tokens stored for the sync key are used where present; the new tokens
         * are put into pageTokens, to be stored once the readings are uploaded.
         */
        @JvmStatic
        fun syncFlowsheetReadings(context: Context?,
                                  userId: String?,
                                  syncKey: String,
                                  daysToSync: Int,
                                  dataTypes: IntArray,
                                  units: Map<Int, String>?,
                                  healthClient: HealthConnectClient,
                                  pageTokens: MutableMap<Int, String>): Map<Int, List<FlowsheetReading>>
        {
            val appContext = context ?: return emptyMap()
            val setupLookup: Map<Int, String?> = PageTokenStore.loadPageTokens(syncKey, dataTypes)
            val pendingChanges = HashMap<String, Any>()
            val finalReadings = HashMap<Int, List<Any>>()
            val lastSync = System.currentTimeMillis() - daysToSync * 24L * 60L * 60L * 1000L
            syncUnits = units ?: emptyMap()
            try {
                runBlocking {
                    launchMetricReads(dataTypes, setupLookup, syncKey, ArrayList(), healthClient, pendingChanges,
                        lastSync, appContext, CustomStrings.getOrgId(), HashMap(setupLookup.filterValues { it != null }.mapValues { it.value!! }),
                        finalReadings)
                }
            } finally {
                syncUnits = emptyMap()
            }
            for ((key, token) in pendingChanges) {
                key.toIntOrNull()?.let { pageTokens[it] = token.toString() }
            }
            val result = HashMap<Int, List<FlowsheetReading>>()
            for ((metric, readings) in finalReadings) {
                result[metric] = readings.filterIsInstance<FlowsheetReading>()
            }
            return result
        }

        internal fun getSecurityNotificationKey(patientId: String, metric: Int): String = KEY_SECURITY_NOTIFICATION + patientId + metric

        /**
         * Reads the records changed since the token; the next token goes into pendingChanges. An
         * expired token gives null, so the next sync reads by time again.
         */
        internal suspend fun fetchChangedRecordsEntry(recordClass: kotlin.reflect.KClass<out Record>,
                                                      metric: Int,
                                                      healthClient: HealthConnectClient?,
                                                      changesToken: String,
                                                      pendingChanges: HashMap<String, Any>?): List<Record>?
        {
            val client = healthClient ?: return null
            val records = ArrayList<Record>()
            var token = changesToken
            do {
                val response = client.getChanges(token)
                if (response.changesTokenExpired) {
                    return null
                }
                for (change in response.changes) {
                    if (change is UpsertionChange && recordClass.isInstance(change.record)) {
                        records.add(change.record)
                    }
                }
                token = response.nextChangesToken
            } while (response.hasMore)
            pendingChanges?.put(metric.toString(), token)
            return records
        }

        /**
         * Reads the records since the time; a changes token taken first goes into pendingChanges, so
         * nothing written meanwhile is missed.
         */
        internal suspend fun fetchRecordsSince(lastSyncEpochMillis: Long,
                                               recordClass: kotlin.reflect.KClass<out Record>,
                                               metric: Int,
                                               healthClient: HealthConnectClient?,
                                               pendingChanges: HashMap<String, Any>?): List<Record>?
        {
            val client = healthClient ?: return null
            val changesToken = client.getChangesToken(ChangesTokenRequest(setOf(recordClass)))
            val records = ArrayList<Record>()
            var pageToken: String? = null
            do {
                val response = client.readRecords(
                    @Suppress("UNCHECKED_CAST")
                    ReadRecordsRequest(recordClass as kotlin.reflect.KClass<Record>, TimeRangeFilter.after(Instant.ofEpochMilli(lastSyncEpochMillis)), pageToken = pageToken)
                )
                records.addAll(response.records)
                pageToken = response.pageToken
            } while (!pageToken.isNullOrEmpty())
            pendingChanges?.put(metric.toString(), changesToken)
            return records
        }

        /**
         * The daily totals from the day of the earliest changed record up to now; null when nothing
         * changed.
         */
        internal suspend fun fetchDailyAggregatesEntry(records: List<Record>?,
                                                       dailyAggregateMetric: AggregateMetric<*>,
                                                       healthClient: HealthConnectClient?): List<AggregationResultGroupedByPeriod>?
        {
            val client = healthClient ?: return null
            val earliest = records?.mapNotNull { recordTime(it) }?.minOrNull() ?: return null
            return readDailyAggregates(client, dailyAggregateMetric, earliest)
        }

        /** The daily totals since the day of the last sync; a changes token goes into pendingChanges. */
        internal suspend fun fetchAggregateReadingsEntry(dailyAggregateMetric: AggregateMetric<*>,
                                                         recordClass: kotlin.reflect.KClass<out Record>,
                                                         metric: Int,
                                                         lastSyncEpochMillis: Long,
                                                         healthClient: HealthConnectClient?,
                                                         pendingChanges: HashMap<String, Any>?): List<AggregationResultGroupedByPeriod>?
        {
            val client = healthClient ?: return null
            val changesToken = client.getChangesToken(ChangesTokenRequest(setOf(recordClass)))
            val aggregates = readDailyAggregates(client, dailyAggregateMetric, lastSyncEpochMillis)
            pendingChanges?.put(metric.toString(), changesToken)
            return aggregates
        }

        private suspend fun readDailyAggregates(client: HealthConnectClient,
                                                metric: AggregateMetric<*>,
                                                sinceEpochMillis: Long): List<AggregationResultGroupedByPeriod>
        {
            val zone = ZoneId.systemDefault()
            val start = Instant.ofEpochMilli(sinceEpochMillis).atZone(zone).toLocalDate().atStartOfDay()
            return client.aggregateGroupByPeriod(
                AggregateGroupByPeriodRequest(setOf(metric), TimeRangeFilter.between(start, LocalDateTime.now(zone)), Period.ofDays(1))
            )
        }

        /**
         * Turns the daily totals into all-day readings of the row, keeping the days from the day of
         * the last stored reading on (that day's total may have grown). Returns the start of the
         * latest day kept, or the last stored reading when none was.
         */
        internal fun collectAggregateReadingsEntry(aggregateReadings: List<AggregationResultGroupedByPeriod>,
                                                   dailyAggregateMetric: AggregateMetric<*>,
                                                   recordClass: kotlin.reflect.KClass<out Record>,
                                                   metric: Int,
                                                   lastPageToken: String?,
                                                   readings: MutableList<Any>,
                                                   healthReading: Long): Long
        {
            val zone = ZoneId.systemDefault()
            val lastDayStart = Instant.ofEpochMilli(healthReading).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli()
            val unit = GoogleFitUtils.getUnit(metric, syncUnits[metric], FlowsheetReadingExternalSource.HEALTH_CONNECT)
            var latest = healthReading
            for (day in aggregateReadings) {
                @Suppress("UNCHECKED_CAST")
                val value = day.result[dailyAggregateMetric as AggregateMetric<Any>] as? Number ?: continue
                val dayStart = day.startTime.atZone(zone).toInstant().toEpochMilli()
                if (healthReading > 0 && dayStart < lastDayStart) {
                    continue
                }
                readings.add(FlowsheetReading(metric, dayStart, GoogleFitUtils.convertValue(metric, value.toDouble(), unit), unit, true, null))
                latest = maxOf(latest, dayStart)
            }
            return latest
        }

        /**
         * Turns the records into readings of the row, keeping those taken after the last stored
         * reading. Returns the time of the latest reading kept, or the last stored reading when none
         * was.
         */
        internal fun collectRecordReadingsEntry(records: List<Record>,
                                                metric: Int,
                                                lastPageToken: String?,
                                                readings: MutableList<Any>,
                                                healthReading: Long): Long
        {
            val unit = GoogleFitUtils.getUnit(metric, syncUnits[metric], FlowsheetReadingExternalSource.HEALTH_CONNECT)
            var latest = healthReading
            for (record in records) {
                for ((time, value) in recordValues(record, metric)) {
                    if (time <= healthReading) {
                        continue
                    }
                    readings.add(FlowsheetReading(metric, time, GoogleFitUtils.convertValue(metric, value, unit), unit, false, record.metadata))
                    latest = maxOf(latest, time)
                }
            }
            return latest
        }

        /** The (time, value) pairs of a record for the row, in the units Health Connect gives. */
        private fun recordValues(record: Record, metric: Int): List<Pair<Long, Double>> = when (record) {
            is WeightRecord -> listOf(record.time.toEpochMilli() to record.weight.inKilograms)
            is HeartRateRecord -> record.samples.map { it.time.toEpochMilli() to it.beatsPerMinute.toDouble() }
            is BodyTemperatureRecord -> listOf(record.time.toEpochMilli() to record.temperature.inCelsius)
            is OxygenSaturationRecord -> listOf(record.time.toEpochMilli() to record.percentage.value)
            is BloodGlucoseRecord -> listOf(record.time.toEpochMilli() to record.level.inMilligramsPerDeciliter)
            is Vo2MaxRecord -> listOf(record.time.toEpochMilli() to record.vo2MillilitersPerMinuteKilogram)
            is StepsRecord -> listOf(record.startTime.toEpochMilli() to record.count.toDouble())
            is BloodPressureRecord -> listOf(
                record.time.toEpochMilli() to
                    if (metric == GoogleFitUtils.ROW_DIASTOLIC) record.diastolic.inMillimetersOfMercury else record.systolic.inMillimetersOfMercury
            )
            else -> emptyList()
        }

        private fun recordTime(record: Record): Long? = when (record) {
            is StepsRecord -> record.startTime.toEpochMilli()
            else -> recordValues(record, 0).firstOrNull()?.first
        }

        /**
         * A revoked permission (SecurityException) posts one notification per row until the row is
         * read again; other failures are logged. Either way the row is skipped.
         */
        internal fun handleAggregateReadFailure(context: Context, e: Exception, contextIdentifier: String?, metric: Int, patientId: String): Nothing? =
            handleReadFailure(context, e, contextIdentifier, metric, patientId)

        internal fun handleRecordReadFailure(context: Context, e: Exception, contextIdentifier: String?, metric: Int, patientId: String): Nothing? =
            handleReadFailure(context, e, contextIdentifier, metric, patientId)

        private fun handleReadFailure(context: Context, e: Exception, contextIdentifier: String?, metric: Int, patientId: String): Nothing? {
            if (e is SecurityException) {
                val key = getSecurityNotificationKey(patientId, metric)
                if (!PreferenceUtils.getBoolean(key, false)) {
                    PreferenceUtils.setBoolean(key, true)
                    NotificationUtil.postHealthConnectError(context, 1, contextIdentifier)
                }
            } else {
                Log.e("MyChart", "Health Connect read failed for row $metric", e)
            }
            return null
        }
    } //END companion object HealthConnectHelper {
}
