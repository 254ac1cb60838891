/*
 * Syncs health readings in the background from either a Google Fit style web API or Health
 * Connect, and hands them to a callback as lists keyed by reading code. Static helpers keep
 * per-key last-reading and last-sync timestamps in preferences. A task instance carries its
 * credentials, data types, units and a page-token map that the fetch steps fill and deliverResult
 * passes on. The Health Connect path delegates to HealthConnectUtils and only adds combined blood
 * pressure rows. The other path reuses or refreshes an access token, requests each category once
 * per run, parses JSON points and may recurse to reread aggregated ranges.
 */
package epic.mychart.android.library.healthlinks;

import android.content.Context;
import android.net.Network;
import android.os.AsyncTask;
import android.util.Log;

import androidx.health.connect.client.HealthConnectClient;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.auth.GoogleAuthException;

import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;
import epic.mychart.android.library.trackmyhealth.FlowsheetRowValueType;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthUtils;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask whose background step runs fetchAllReadings and whose post-execute step routes the
 * result to the callback; as with any AsyncTask, an instance can be executed only once, so each
 * start method builds a new task.
 */
public class ReadingSyncTask extends AsyncTask<Void, Void, Map<Integer, List<FlowsheetReading>>>
{
    // -------------------------------------------------------------------------------------------
    // Last reading sync
    // -------------------------------------------------------------------------------------------

    public static String getLastReadingKey(String sessionId, int readingType)
    {
        // Keys are plain concatenation: session "abc" and type 32007 give "Last Readingabc32007".
        return "Last Reading" + sessionId + readingType;
    }

    public static void setLastReading(String sessionId, int readingType, long timestamp)
    {
        PreferenceUtils.putLong(getLastReadingKey(sessionId, readingType), timestamp);
    }

    public static long getLastReading(String sessionId, int readingType)
    {
        // Returns 0 when nothing has been stored for the key.
        return PreferenceUtils.getLong(getLastReadingKey(sessionId, readingType), 0);
    }

    public static String getTemporaryLastReadingKey(String sessionId, int readingType)
    {
        return "Temporary Last Reading" + sessionId + readingType;
    }

    public static void setTemporaryLastReading(String sessionId, int readingType, long timestamp)
    {
        // fetchReadings writes here at the end of each call, so this value stays provisional until
        // commitLastReading copies it.
        PreferenceUtils.putLong(getTemporaryLastReadingKey(sessionId, readingType), timestamp);
    }

    public static long getTemporaryLastReading(String sessionId, int readingType)
    {
        return PreferenceUtils.getLong(getTemporaryLastReadingKey(sessionId, readingType), 0);
    }

    public static void clearTemporaryLastReading(String sessionId, int readingType)
    {
        PreferenceUtils.remove(getTemporaryLastReadingKey(sessionId, readingType));
    }

    public static void commitLastReading(String sessionId, int readingType)
    {
        // Takes the larger of the stored and provisional values, so a commit never moves the last
        // reading backwards: stored 500 and temporary 300 leave 500, and a missing temporary value
        // reads as 0 and changes nothing.
        setLastReading(sessionId,
                readingType,
                Math.max(getLastReading(sessionId, readingType),
                        getTemporaryLastReading(sessionId, readingType)));
    }

    public static void setLastSync(String sessionId, long timestamp)
    {
        PreferenceUtils.putLong(getLastSyncKey(sessionId), timestamp);
    }

    public static long getLastSyncTime(String sessionId)
    {
        // Returns 0 when no sync time has been stored.
        return PreferenceUtils.getLong(getLastSyncKey(sessionId), 0);
    }

    public static String getLastSyncKey(String sessionId)
    {
        return "Last Sync" + sessionId;
    }

    // -------------------------------------------------------------------------------------------
    // Sync Task
    // -------------------------------------------------------------------------------------------

    public final WeakReference<Context> contextRef;
    public final String userId;
    public final String syncKey;
    public final String refreshToken;
    public final String clientId;
    public final String clientSecret;
    public final int daysToSync;
    public final int[] dataTypes;
    public final Callback callback;
    public final FlowsheetReadingExternalSource dataSource;
    /**
     * Holds the task's own copy of the caller's units; fetchReadings looks up the unit string per
     * reading code here.
     */
    public final Map<Integer, String> units = new HashMap<>();
    /**
     * Starts empty for each task, collects the next page token per reading code during the run,
     * and is handed to onReadingsLoaded.
     */
    public final HashMap<Integer, String> pageTokens = new HashMap<>();
    /**
     * Set only for Health Connect tasks and stays null otherwise.
     */
    public HealthConnectClient healthClient;
    public final Network network;

    /**
     * deliverResult calls exactly one of these methods per run.
     */
    public interface Callback
    {
        void onReadingsLoaded(
                Map<Integer, List<FlowsheetReading>> readings,
                Map<Integer, String> pageTokens);

        void onSyncFinished(boolean noError);
    }

    /**
     * Returns at once after queuing the task; the outcome arrives later through the callback.
     */
    public static void startGoogleFitSync(
            Context context,
            String userId,
            String syncKey,
            String refreshToken,
            String clientId,
            String clientSecret,
            int daysToSync,
            int[] dataTypes,
            Map<Integer, String> units,
            Network network,
            Callback callback)
    {
        new ReadingSyncTask(context,
                userId,
                syncKey,
                refreshToken,
                clientId,
                clientSecret,
                daysToSync,
                dataTypes,
                units,
                network,
                FlowsheetReadingExternalSource.GOOGLE_FIT,
                callback).execute();
    }

    /**
     * Credentials are null because the Health Connect branch of fetchAllReadings returns before
     * the refresh-token check.
     */
    public static void startHealthConnectSync(
            Context context,
            String userId,
            String syncKey,
            int daysToSync,
            int[] dataTypes,
            Map<Integer, String> units,
            Network network,
            Callback callback)
    {
        new ReadingSyncTask(context,
                userId,
                syncKey,
                null,
                null,
                null,
                daysToSync,
                dataTypes,
                units,
                network,
                FlowsheetReadingExternalSource.HEALTH_CONNECT,
                callback).execute();
    }

    public ReadingSyncTask(Context context,
                           String userId,
                           String syncKey,
                           String refreshToken,
                           String clientId,
                           String clientSecret,
                           int daysToSync,
                           int[] dataTypes,
                           Map<Integer, String> units,
                           Network network,
                           FlowsheetReadingExternalSource dataSource,
                           Callback callback)
    {
        // A weak reference keeps the task from holding the context alive, so contextRef.get() may
        // return null by the time errors are reported.
        this.contextRef = new WeakReference<>(context);
        this.userId = userId;
        this.syncKey = syncKey;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.daysToSync = daysToSync;
        this.dataTypes = dataTypes;
        // Copying into the task's map means later changes to the caller's map don't affect this
        // run; a null units map fails here.
        this.units.clear();
        this.units.putAll(units);
        this.network = network;
        this.dataSource = dataSource;

        if (dataSource == FlowsheetReadingExternalSource.HEALTH_CONNECT)
        {
            // Without this client, the Health Connect branch of fetchAllReadings returns null.
            healthClient = HealthConnectClient.getOrCreate(context);
        }
        this.pageTokens.clear();
        this.callback = callback;
        // Preferences are set up here, before the background step reads page tokens, last readings
        // and failure flags.
        PreferenceUtils.initialize(context);
    }

    @Override
    public Map<Integer, List<FlowsheetReading>> doInBackground(Void... voids)
    {
        // Runs on a worker thread, so every network call and preference write in fetchAllReadings
        // happens off the main thread.
        return fetchAllReadings(voids);
    }

    /**
     * Builds one blood pressure ratio reading under code 32105 from a pair. The taken date comes
     * from the systolic reading alone, the source from the task, and the value is the formatRatio
     * string of the two numbers, with the unit set to mmHg.
     */
    public final FlowsheetReading combineBloodPressure(FlowsheetReading systolic,
                                                       FlowsheetReading diastolic)
    {
        FlowsheetReading combined = new FlowsheetReading();
        combined.setExternalSource(dataSource);
        combined.setCode(32105);
        combined.setTakenDate(systolic.getTakenDate());
        combined.setValueType(FlowsheetRowValueType.STRING);
        combined.setStringValue(TrackMyHealthUtils.formatRatio(systolic.getNumericValue(), diastolic.getNumericValue()));
        combined.setUnit(FlowsheetReadingUnit.MillimetersOfMercury);
        return combined;
    }

    @Override
    public void onPostExecute(Map<Integer, List<FlowsheetReading>> result)
    {
        // Runs on the main thread, so the callback methods are invoked there.
        deliverResult(result);
    }

    public Map<Integer, List<FlowsheetReading>> fetchAllReadings(Void... voids)
    {
        // A blank sync key or no data types yields null, which deliverResult reports as
        // onSyncFinished(false).
        if (StringUtils.isNullOrWhiteSpace(syncKey) || dataTypes == null || dataTypes.length == 0)
        {
            return null;
        }

        Set<Integer> dataTypeSet = Arrays.stream(dataTypes).boxed().collect(Collectors.toSet());

        // 32105: blood pressure ratio, 32007: systolic, 32008: diastolic
        boolean combineBloodPressure =
                dataTypeSet.contains(32105)
                        && dataTypeSet.contains(32007)
                        && dataTypeSet.contains(32008);

        // The full dataTypes array decides combineBloodPressure, while this reduced array decides
        // what is actually requested.
        int[] dataTypesToSync = TrackMyHealthUtils.removeRedundantCodes(dataTypes);

        if (dataSource == FlowsheetReadingExternalSource.HEALTH_CONNECT)
        {
            if (healthClient == null)
            {
                return null;
            }

            Map<Integer, List<FlowsheetReading>> syncedReadings =
                    HealthConnectUtils.syncFlowsheetReadings(
                            contextRef.get(),
                            userId,
                            syncKey,
                            daysToSync,
                            dataTypesToSync,
                            units,
                            healthClient,
                            pageTokens);

            // An empty result is reported as no data and returned as is, which deliverResult turns
            // into onSyncFinished(true).
            if (syncedReadings.isEmpty())
            {
                SyncErrorHandler.reportNoData(contextRef.get(), userId);
            }
            else if (combineBloodPressure)
            {
                List<FlowsheetReading> systolic =
                        syncedReadings.get(32007);
                List<FlowsheetReading> diastolic =
                        syncedReadings.get(32008);

                List<FlowsheetReading> combinedBloodPressure = new ArrayList<>();
                // Pairs systolic and diastolic readings by list position, so the i-th systolic is
                // combined with the i-th diastolic.
                if (systolic != null && diastolic != null)
                {
                    for (int i = 0; i < systolic.size(); i++)
                    {
                        combinedBloodPressure.add(
                                combineBloodPressure(systolic.get(i), diastolic.get(i)));
                    }
                }

                // Row 32105 is added only when at least one pair was built.
                if (!combinedBloodPressure.isEmpty())
                {
                    syncedReadings.put(32105,
                            combinedBloodPressure);
                }
            }

            return syncedReadings;
        }

        // This point is reached only for Google Fit; without a refresh token no access token can
        // be obtained, so the run fails with null.
        if (StringUtils.isNullOrWhiteSpace(refreshToken))
        {
            return null;
        }

        Map<Integer, List<FlowsheetReading>> newData = new HashMap<>();
        boolean noReads = true;
        // The window runs from now back daysToSync days: with 7, it starts at the same clock time
        // seven calendar days earlier.
        Date endDate = new Date();
        Calendar pastCal = Calendar.getInstance();
        pastCal.setTime(endDate);
        pastCal.add(Calendar.DAY_OF_MONTH, -daysToSync);
        Date startDate = pastCal.getTime();

        // Saved tokens from earlier runs become the paging values for requests, while new tokens
        // go into the pageTokens field instead.
        Map<Integer, String> pageTokens2 =
                PageTokenStore.loadPageTokens(syncKey, dataTypesToSync);

        // Each category is requested only once
        Set<String> completedCategories = new HashSet<>();
        // Codes are visited in array order, so the first code of each category is the one
        // requested, and its code keys the result.
        for (int readingType : dataTypesToSync)
        {
            String category = GoogleFitUtils.getCategory(readingType);
            if (completedCategories.contains(category))
            {
                continue;
            }

            completedCategories.add(category);

            try
            {
                // A missing entry gives null, which fetchReadings treats as a new token.
                String pageToken = pageTokens2.get(readingType);

                List<FlowsheetReading> readings =
                        fetchReadings(startDate, endDate, readingType, pageToken);

                // An empty list skips the rest of the body, leaving noReads unchanged.
                if (readings.isEmpty())
                {
                    continue;
                }

                // For code 32007, fetchReadings returns systolic and 32008 diastolic readings
                // alternately, so each consecutive pair is combined: with 5 readings, i takes 0
                // and 2, giving two ratios and leaving the last reading unpaired.
                if (readingType == 32007
                        && combineBloodPressure)
                {
                    List<FlowsheetReading> combinedBloodPressure = new ArrayList<>();

                    for (int i = 0; i < readings.size() - 1; i += 2)
                    {
                        combinedBloodPressure.add(combineBloodPressure(readings.get(i),
                                readings.get(i + 1)));
                    }

                    if (!combinedBloodPressure.isEmpty())
                    {
                        newData.put(32105, combinedBloodPressure);
                    }
                }

                // The full list, diastolic entries included, is stored under the requested code.
                newData.put(readingType, readings);
            }
            catch (IOException noConnection)
            {
                // A connection failure stops the whole run and discards the readings already
                // gathered, since null is returned.
                SyncErrorHandler.reportConnectionError(contextRef.get(), noConnection, userId);
                return null;
            }
            catch (IllegalStateException | JSONException json)
            {
                // State and parse errors are reported for this code and the loop moves on to the
                // next category; this path still clears noReads.
                SyncErrorHandler.reportReadingError(contextRef.get(), readingType, json, userId);
            }
            noReads = false;
        }

        // noReads stays true only when every requested category returned an empty list, or when
        // nothing was requested.
        if (noReads)
        {
            SyncErrorHandler.reportNoData(contextRef.get(), userId);
        }

        return newData;
    }

    public void deliverResult(Map<Integer, List<FlowsheetReading>> newData)
    {
        if (newData == null)
        {
            // A null result stands for a failed run.
            callback.onSyncFinished(false);
        }
        else if (newData.isEmpty())
        {
            callback.onSyncFinished(true);
        }
        else
        {
            // Passes the task's pageTokens map so the caller can keep the new tokens.
            callback.onReadingsLoaded(newData, pageTokens);
        }
    }

    //Download data from start date to end date for given data type. Note, that end date may or may not be the present.
    public final List<FlowsheetReading> fetchReadings(Date startTime, Date endTime, int readingType, String pagingValue) throws IOException, JSONException
    {
        List<FlowsheetReading> readings = new ArrayList<>();

        // A null or blank paging value means this request starts a new token.
        boolean isNewToken = StringUtils.isNullOrWhiteSpace(pagingValue);

        GoogleFitValueType valueType = GoogleFitUtils.getValueType(readingType);
        // Codes without a known value type end up as reading errors in fetchAllReadings.
        if (valueType == null)
        {
            throw new IllegalStateException("Google Fit Value type is null");
        }

        // A token is looked up or refreshed on every call, including the recursive reread below.
        String accessToken = getAccessToken();
        if (StringUtils.isNullOrWhiteSpace(accessToken))
        {
            // Also thrown when the refresh was rejected, because getAccessToken returns null in
            // that case.
            throw new IllegalStateException("Access token null or empty");
        }

        //get the timestamp of the last reading already stored for this sync key and type.
        long lastTimeStamp = getLastReading(syncKey, readingType);

        //Without a page token, paging starts from the current time truncated to the minute.
        if (isNewToken)
        {
            // This entry is stored before the request, so a non-blank nextPageToken from the
            // response replaces it, while a blank one keeps it.
            pageTokens.put(readingType, PageTokenStore.getCurrentTimestamp());
        }

        //Remembers whether the previous request for this type failed authorization
        String randomFailPreferenceKey = syncKey + readingType + "RandomFail";


        String jsonString;
        try
        {
            // The request sends pagingValue exactly as given.
            jsonString =
                    GoogleAuthHttp.fetchDataJson(accessToken, startTime, endTime, readingType, pagingValue, network);
        }
        catch (GoogleAuthException google)
        {
            //A second consecutive failure is reported as unrecoverable
            if (PreferenceUtils.getBoolean(randomFailPreferenceKey, false))
            {
                PreferenceUtils.putBoolean(randomFailPreferenceKey, false);
                SyncErrorHandler.reportUnrecoverableError(contextRef.get(), google, userId);
            }
            else
            {
                PreferenceUtils.putBoolean(randomFailPreferenceKey, true);
                SyncErrorHandler.reportRecoverableError(contextRef.get(), google, userId);
            }
            // Clearing the string makes the check below throw, so an auth failure is first
            // reported here and then reaches fetchAllReadings as IllegalStateException.
            jsonString = "";
        }

        if (StringUtils.isNullOrWhiteSpace(jsonString))
        {
            throw new IllegalStateException("jsonString response is null");
        }

        // Reached only after a non-blank response, so any success ends a streak of auth failures.
        PreferenceUtils.putBoolean(randomFailPreferenceKey, false); //reset random fail

        boolean isRangeRead = GoogleFitUtils.isRangeType(readingType);
        GoogleFitValueType fitValueType = GoogleFitUtils.getValueType(readingType);
        boolean seperateBloodCalls =
                readingType == 32007;
        boolean combineBloodFlowsheetRow =
                readingType == 32105;
        // Starting from the stored last reading means the provisional value written at the end
        // never falls below it.
        long latestTimeSeen = lastTimeStamp;
        FlowsheetReading lastReading = null;

        JSONObject overallJsonBody = new JSONObject(jsonString);
        if (overallJsonBody.has("nextPageToken"))
        {
            String newPagingToken = overallJsonBody.getString("nextPageToken");
            if (!StringUtils.isNullOrWhiteSpace(newPagingToken))
            {
                pageTokens.put(readingType, newPagingToken);
            }
        }

        JSONArray allSingleDatas = null;
        int termCount = 0;
        // Points are read from "point" or, failing that, "insertedDataPoint"; a response with
        // neither throws.
        if (overallJsonBody.has("point"))
        {
            allSingleDatas = overallJsonBody.getJSONArray("point");
            termCount = allSingleDatas.length();
        }
        else if (overallJsonBody.has("insertedDataPoint"))
        {
            allSingleDatas = overallJsonBody.getJSONArray("insertedDataPoint");
            termCount = allSingleDatas.length();
        }
        if (allSingleDatas == null)
        {
            throw new IllegalStateException("expected Json keys not found");
        }

        // These bound the aggregated range; newestTimeSeen stays 0 when nothing was aggregated,
        // which skips the reread at the end.
        long oldestTimeSeen = Long.MAX_VALUE;
        long newestTimeSeen = 0;

        for (int idx = 0; idx < termCount; idx++)
        {
            JSONObject singleObject = allSingleDatas.getJSONObject(idx);

            // getString throws JSONException when a point has no endTimeNanos.
            String timeString = singleObject.getString("endTimeNanos");
            // A string of six or fewer digits cannot be cut down to milliseconds, so the point is
            // skipped.
            if (timeString.length() <= 6)
            {
                continue;
            }

            // Dropping the last six digits turns nanoseconds into milliseconds by truncation:
            // "5000999999" becomes 5000.
            long fetchedTimestamp =
                    Long.parseLong(timeString.substring(0, timeString.length() - 6));
            // Points before the window start are skipped and do not advance latestTimeSeen.
            if (fetchedTimestamp < startTime.getTime())
            {
                continue;
            }

            // Every point in the window, aggregated or valueless, counts toward the provisional
            // last reading.
            latestTimeSeen = Math.max(latestTimeSeen, fetchedTimestamp);

            // Aggregation applies only to range types read with a page token; the reread passes
            // "", so its points are parsed one by one.
            boolean shouldAggregateData =
                    isRangeRead && !StringUtils.isNullOrWhiteSpace(pagingValue);
            if (shouldAggregateData)
            {
                //Aggregated points only mark the time range that is read again below
                oldestTimeSeen = Long.min(oldestTimeSeen, fetchedTimestamp);
                newestTimeSeen = Long.max(newestTimeSeen, fetchedTimestamp);
                continue;
            }

            JSONArray thisValueList = singleObject.getJSONArray("value");

            if (thisValueList.length() <= 0)
            {
                continue; //...LOOP...
            }

            // The first entry holds the reading's value; blood pressure also reads a second entry
            // below.
            JSONObject thisValue = thisValueList.getJSONObject(0);

            String originDataSourceId = singleObject.getString("originDataSourceId");

            FlowsheetReadingExternalSource source = FlowsheetReadingExternalSource.GOOGLE_FIT;
            FlowsheetReading fr =
                    new FlowsheetReading(
                            readingType,
                            fetchedTimestamp,
                            originDataSourceId,
                            isRangeRead,
                            source);
            FlowsheetReadingUnit unit;
            // The unit depends on the code and the configured unit string; the same unit is used
            // for conversion and stored on the reading.
            unit = GoogleFitUtils.getUnit(readingType, units.get(readingType), source);

            if (fitValueType == GoogleFitValueType.INTEGER_VALUE)
            {
                int rawReading = thisValue.getInt(GoogleFitValueType.INTEGER_VALUE.getValueTypeString());
                // The converted value is cast to int, which drops any fraction: 7.9 becomes 7.
                int convertedReading = (int) GoogleFitUtils.convertValue(readingType, rawReading, unit);
                fr.setNumericValue(convertedReading);
                fr.setUnit(unit);
                // For range types, consecutive points with the same taken time are summed into the
                // first: values 3 and 4 at one time give a single reading of 7.
                if (isRangeRead && lastReading != null && isSameTime(lastReading, fr))
                {
                    lastReading.setNumericValue(lastReading.getNumericValue() + fr.getNumericValue());
                }
                else
                {
                    readings.add(fr);
                    lastReading = fr;
                }
            }
            else if (fitValueType == GoogleFitValueType.FLOAT_POINT_VALUE)
            {
                double rawReading = thisValue.getDouble(GoogleFitValueType.FLOAT_POINT_VALUE.getValueTypeString());
                double convertedReading = GoogleFitUtils.convertValue(readingType, rawReading, unit);
                fr.setNumericValue(convertedReading);
                fr.setUnit(unit);
                if (isRangeRead && lastReading != null && isSameTime(lastReading, fr))
                {
                    lastReading.setNumericValue(lastReading.getNumericValue() + fr.getNumericValue());
                }
                else
                {
                    readings.add(fr);
                    lastReading = fr;
                }

                // Blood pressure points carry systolic at index 0 and diastolic at index 1;
                // getJSONObject(1) throws JSONException when the second entry is missing.
                if (seperateBloodCalls || combineBloodFlowsheetRow)
                {
                    JSONObject secondReading = thisValueList.getJSONObject(1);
                    double secondaryValue =
                            secondReading.getDouble(GoogleFitValueType.FLOAT_POINT_VALUE.getValueTypeString());

                    // The diastolic value is converted as code 32008 but with the systolic
                    // reading's unit.
                    secondaryValue = GoogleFitUtils.convertValue(32008, secondaryValue, unit);

                    // For code 32007, the diastolic becomes its own 32008 reading placed right
                    // after the systolic one, and the pairing loop in fetchAllReadings relies on
                    // this order.
                    if (seperateBloodCalls)
                    {
                        FlowsheetReading brSecond =
                                new FlowsheetReading(
                                        32008,
                                        fetchedTimestamp,
                                        originDataSourceId,
                                        false,
                                        source);
                        brSecond.setNumericValue(secondaryValue);
                        brSecond.setUnit(unit);
                        readings.add(brSecond);
                    }
                    else
                    {
                        // For code 32105, the same reading is turned into a string ratio of the
                        // two values instead.
                        fr.setValueType(FlowsheetRowValueType.STRING);
                        fr.setStringValue(
                                TrackMyHealthUtils.formatRatio(convertedReading, secondaryValue));
                    }
                }
            }
        } //...LOOP...

        // Rereads whole days, from the start of the oldest to the end of the newest aggregated
        // point, with a blank paging value. The nested call therefore parses points one by one
        // and, with newestTimeSeen left at 0, does not recurse again; its readings are appended.
        if (isRangeRead && newestTimeSeen > 0)
        {
            // For an aggregated call, the covered time range is requested again without a page token.
            List<FlowsheetReading> oldData =
                    fetchReadings(
                            DateUtil.getStartOfDay(new Date(oldestTimeSeen)),
                            DateUtil.getEndOfDay(new Date(newestTimeSeen)),
                            readingType,
                            "");
            readings.addAll(oldData);
        }

        // Written after the reread, so this call's value replaces the one the nested call stored.
        setTemporaryLastReading(syncKey, readingType, latestTimeSeen);

        return readings;
    }

    /**
     * Equality of the taken dates is decided by DateUtil.isSameTime.
     */
    public final boolean isSameTime(FlowsheetReading fr1, FlowsheetReading fr2)
    {
        Date date1 = fr1.getTakenDate();
        Date date2 = fr2.getTakenDate();
        return DateUtil.isSameTime(date1, date2);
    }

    /**
     * The cached value is the token, then "&&&", then the expiry in epoch milliseconds. Returns
     * null when the refresh fails with GoogleAuthException or JSONException. An IOException from the refresh goes to
     * the caller.
     */
    public final String getAccessToken() throws IOException
    {
        // Cached entries are keyed by the sync key.
        String combinedSessionCache = DeviceStorage.getAccessTokenAndExpire(syncKey);
        String accessToken = "";

        if (!StringUtils.isNullOrWhiteSpace(combinedSessionCache))
        {
            String[] tokenAndExpire = combinedSessionCache.split("&&&");
            // An entry that does not split into exactly two parts is ignored, and a refresh
            // follows.
            if (tokenAndExpire.length == 2)
            {
                try
                {
                    long expireTimestamp = Long.parseLong(tokenAndExpire[1]);
                    // The comparison is inclusive, so a token is still used at its exact expiry
                    // millisecond.
                    long now = Calendar.getInstance().getTimeInMillis();
                    //Use the cached access token only if it has not expired
                    if (now <= expireTimestamp)
                    {
                        accessToken = tokenAndExpire[0];
                    }
                }
                catch (NumberFormatException e)
                {
                    // A malformed expiry is logged and treated as having no cached token.
                    Log.e("MyChartError", e.toString());
                }
            }
        }

        //If no entry exists for a valid access token...
        if (StringUtils.isNullOrWhiteSpace(accessToken))
        {
            //...retrieve access token
            TokenResponse newToken;
            try
            {
                // An IOException here propagates through fetchReadings to fetchAllReadings, which
                // ends the run with null.
                newToken = GoogleAuthHttp.refreshAccessToken(clientId, clientSecret, refreshToken, network);
            }
            catch (GoogleAuthException | JSONException e)
            {
                SyncErrorHandler.reportUnrecoverableError(contextRef.get(), e, userId);
                return null;
            }

            accessToken = newToken.getAccessToken();
            // The token is cached only when it is non-blank and has a positive lifetime; a token
            // with zero or negative expiresIn is returned but not cached, so the next call
            // refreshes again.
            if (!StringUtils.isNullOrWhiteSpace(accessToken)
                    && newToken.getExpiresIn() > 0)
            {
                try
                {
                    //...store the access token and expiration for the session ID
                    FlowsheetExternalAccounts.storeTokenWithExpiry(syncKey,
                            accessToken,
                            newToken.getExpiresIn());
                }
                catch (Exception e)
                {
                    SyncErrorHandler.reportTokenStorageError(contextRef.get());
                    //the access token is still returned if storing it fails.
                }
            }
            else if (StringUtils.isNullOrWhiteSpace(accessToken))
            {
                // A blank token is reported here and still returned, which makes fetchReadings
                // throw IllegalStateException.
                SyncErrorHandler.reportUnrecoverableError(contextRef.get(), new IllegalStateException("Received blank access token"), userId);
            }
        }
        return accessToken;
    }
}
