package epic.mychart.android.library.healthlinks

import android.content.Context
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.health.connect.client.HealthConnectClient
import com.brivitra.patientengagement.core.utilities.AuditUtil
import epic.mychart.android.library.utilities.PreferenceUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class HealthConnectUtils
{
    internal companion object HealthConnectHelper {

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
                                                              lastSyncEpochMillis: Int,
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
                                val records = fetchChangedRecordsEntry(
                                    recordClass,
                                    metric,
                                    healthClient,
                                    changesToken,
                                    pendingChanges
                                )

                                //Retrieve updated aggregate readings
                                fetchDailyAggregatesEntry(records, dailyAggregateMetric, healthClient)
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
    } //END companion object HealthConnectHelper {
}
