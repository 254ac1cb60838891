package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.DefaultTheme;
import epic.mychart.android.library.healthlinks.ExternalAccountInfo;
import epic.mychart.android.library.healthlinks.HealthConnectUploader;
import epic.mychart.android.library.healthlinks.HealthConnectUtils;
import epic.mychart.android.library.healthlinks.PageTokenStore;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers shared by the Track My Health screens: number parsing, reading-date keys, blood pressure
 * code handling, colors and Health Links labels.
 */
public class TrackMyHealthUtils {
    /**
     * Parses a string to an int, returning -1 in case of error.
     *
     * @param value the string to be parsed to an int
     * @return value parsed as an int, or -1
     */
    public static int parseIntOrNegativeOne(String value) {
        try {
            // A null or non-numeric string yields -1, the same result as parsing the text "-1", so
            // callers cannot tell the two apart.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static double parseDoubleOrNegativeOne(String value) {
        try {
            // Besides plain decimals, this accepts forms such as "1e3", "NaN" and "Infinity".
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1.0;
        }
    }

    public static String formatRatio(double v1, double v2) {
        // Locale.US keeps ASCII digits and no grouping whatever the device locale, and %.0f
        // rounds, so (120.4, 79.6) gives "120/80".
        return String.format(Locale.US, "%.0f/%.0f", v1, v2);
    }

    /**
     * Returns a boolean indicating whether a given string value is numeric.
     *
     * @param value the string to be checked for being numeric
     * @return {@code true} if the value is numeric, {@code false} otherwise
     */
    public static boolean isNumeric(String value) {
        // This check comes first because Double.parseDouble reports null with a
        // NullPointerException rather than NumberFormatException, which the catch below would
        // miss.
        if (StringUtils.isNullOrWhiteSpace(value)) {
            return false;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only when no non-editable cached reading shares the date's key. With no cached readings
     * it returns false, so an unloaded cache counts as recorded.
     */
    public static boolean isDateUnrecorded(Flowsheet flowsheet, Date date) {
        Calendar calendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        Set<Long> dates = getReadingDates(flowsheet);
        long requestedDate;
        if (dates == null) {
            return false;
        }

        // The key must use the same granularity as getReadingDates: the day for date-only
        // flowsheets, otherwise to the minute, with seconds ignored.
        if (flowsheet.isDateOnly()) {
            requestedDate = DateUtil.getDateKey(year, month, day);
        } else {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            requestedDate = DateUtil.getDateTimeKey(year, month, day, hour, minutes);
        }

        return !dates.contains(requestedDate);
    }

    /**
     * Returns null rather than an empty set when the episode has no cached list. Editable readings
     * are skipped, so only non-editable readings mark a date as recorded.
     */
    public static Set<Long> getReadingDates(Flowsheet flowsheet) {
        List<FlowsheetReading> readings = EpisodeReadingCache.getReadings(flowsheet.getEpisodeId());
        if (readings == null) {
            return null;
        }
        boolean isDateOnly = flowsheet.isDateOnly();
        Set<Long> readingDates = new HashSet<>();
        for (FlowsheetReading reading : readings) {
            if (reading.isEditable()) {
                continue;
            }
            Date date = reading.getTakenDate();
            Calendar calendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            if (isDateOnly) {
                readingDates.add((long) DateUtil.getDateKey(year, month, day));
            } else {
                // These fields match isDateUnrecorded exactly (Calendar.MONTH is zero-based in
                // both), so the keys compare equal.
                readingDates.add(DateUtil.getDateTimeKey(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            }
        }
        return readingDates;
    }

    /**
     * Walks from the newest index down. The walk stops at the first non-matching reading after a
     * match, which assumes readings for one date are adjacent in the list. Entries are keyed by
     * row id, so for a repeated row the lower-index reading wins.
     */
    public static HashMap getReadingsForDate(Flowsheet flowsheet, Date date) {
        boolean isDateOnly = flowsheet.isDateOnly();

        HashMap readingsForDate = new HashMap<>();
        List<FlowsheetReading> readings = EpisodeReadingCache.getReadings(flowsheet.getEpisodeId());
        if (readings != null && !readings.isEmpty()) {
            boolean keepChecking = true;
            for (int i = readings.size() - 1; i >= 0; i--) {
                FlowsheetReading reading = readings.get(i);
                if (isSameReadingDate(date, reading.getTakenDate(), isDateOnly)) {
                    keepChecking = false;
                    readingsForDate.put(reading.getRowId(), reading);
                } else if (!keepChecking) {
                    return readingsForDate;
                }
            }
        }

        return readingsForDate;
    }

    public static boolean isSameReadingDate(Date d1, Date d2, boolean isDateOnly) {
        if (isDateOnly) {
            return DateUtil.isSameDay(d1, d2);
        }
        return DateUtil.isSameDateTime(d1, d2);
    }

    public static Date getReadingDateByKey(Flowsheet flowsheet, String key) {
        // Returns null when the key has no group. The cast assumes every group value is a Date.
        return EpisodeReadingCache.getLastReadingDates(flowsheet.getEpisodeId()).get(key);
    }

    public static boolean isBloodPressureCode(int code) {
        return code == 32007 || code == 32008 || code == 32105;
    }

    /**
     * Duplicates collapse and the output order follows the HashSet, not the input. For example
     * {32007, 32008, 32105} gives {32007}, {32007, 32105} gives {32105}, and {32008} gives an
     * empty array.
     */
    public static int[] removeRedundantCodes(int[] linkedCodes) {
        Set<Integer> codes = new HashSet<>();
        for (Integer i : linkedCodes) {
            codes.add(i);
        }
        /*
         * The following logic is to handle combined blood pressure rows.
         */
        if (codes.contains(32007)) {
            if (!codes.contains(32008)) {
                codes.remove(32007);
            } else {
                codes.remove(32105);
            }
        }
        // 32008 never appears in the result, whichever branch ran above.
        codes.remove(32008);

        int[] result = new int[codes.size()];
        int count = 0;
        for (Integer i : codes) {
            result[count] = i;
            count++;
        }
        return result;
    }

    /**
     * Both bounds are exclusive, so a value equal to the min or max is in range. A bound the row
     * does not have never flags anything.
     */
    public static boolean isValueOutOfRange(double value, FlowsheetRow row) {
        return (row.hasMaxValue() && value > row.getMaxValue())
                || (row.hasMinValue() && value < row.getMinValue());
    }

    public static void uploadExternalReading(String accountId, int code, String value, FlowsheetReadingExternalSource source) {
        if (source == FlowsheetReadingExternalSource.HEALTH_CONNECT) {
            HealthConnectUploader.upload(accountId, code, value);
        } else {
            PageTokenStore.savePageToken(accountId, code, value);
        }
    }

    /**
     * Returns the key used by Google Fit and Health Connect to store the identifier of the user
     * linked to data stored in that platform.
     *
     * @param source the external source to get the key for
     * @return the key
     */
    public static String getLinkedUserKey(FlowsheetReadingExternalSource source) {
        // These preference keys are also removed when the user declines relinking, so renaming
        // them orphans stored values.
        return source == FlowsheetReadingExternalSource.HEALTH_CONNECT
                ? "epic.mychart.android.library.trackmyhealth#KEY_HEALTH_CONNECT_LINKED_USER"
                : "epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER";
    }

    /**
     * Kicks off the add-reading activity and waits for its results
     *
     * @param fragment the reference fragment to be used to start activity for a result
     * @param flowsheet the flowsheet containing the reading
     * @param dateToAdd the date of the reading being added
     */
    public static void startAddReadingActivity(Fragment fragment, Flowsheet flowsheet,
                                               Date dateToAdd) {
        // "Recorded" here means a non-editable reading already exists at this key. It is passed to
        // the add screen.
        boolean isDateRecorded = !isDateUnrecorded(flowsheet, dateToAdd);

        // A detached fragment has no context, in which case nothing is launched.
        if (fragment.getContext() != null) {
            // Request code 12345 is also used by FlowsheetReadingsAdapter, so the result arrives
            // in the same handler.
            fragment.startActivityForResult(AddFlowsheetReadingsActivity.createIntentWithDate(fragment.getContext(), flowsheet, dateToAdd,
                    getReadingsForDate(flowsheet, dateToAdd), isDateRecorded), 12345);
        }
    }

    /**
     * The preference that records, per source, the org and account whose data was last synced.
     */
    public static String getSyncPreferenceKey(FlowsheetReadingExternalSource source) {
        return source == FlowsheetReadingExternalSource.HEALTH_CONNECT
                ? "epic.mychart.android.library.trackmyhealth#KEY_HEALTH_CONNECT_SYNCED"
                : "epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_SYNCED";
    }

    /**
     * The name of the service the readings come from: the linked account's source when this device
     * syncs for the current account, else Google Fit.
     */
    public static String getExternalServiceName(Context context, boolean isLinkedToCurrentAccount) {
        ExternalAccountInfo info = ExternalAccountInfo.getActiveInstance();
        FlowsheetReadingExternalSource source = isLinkedToCurrentAccount && info != null
                ? info.getSource() : FlowsheetReadingExternalSource.GOOGLE_FIT;
        return HealthConnectUtils.getExternalSourceName(context, source);
    }

    public static void showRelinkDialog(Context context,
                                         FlowsheetReadingExternalSource source,
                                         DialogUtil.DialogButtonListener listener) {
        String source_name = HealthConnectUtils.getExternalSourceName(context, source);
        DialogUtil.showConfirmationDialog(context, null,
                context.getString(R.string.wp_health_links_upgrade_app_relink, source_name),
                context.getString(R.string.wp_health_links_upgrade_app_relink_positive),
                context.getString(R.string.wp_health_links_upgrade_app_relink_negative), listener);
    }

    public static int getNegativeTextColor(Context context) {
        // Falls back to the default theme when there is no current server or it has no branded
        // theme.
        return WebServer.currentServer != null && WebServer.currentServer.getBrandedTheme() != null
                ? WebServer.currentServer.getBrandedTheme().resolveBrandedColor(context,
                IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR)
                : DefaultTheme.getInstance().getBrandedColor(context,
                IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR);
    }

    public static int getBlackColor(Context context) {
        return ColorUtil.getColorOrBlack(context, R.color.wp_Black);
    }

    public static int getNormalColor(Context context) {
        return ColorUtil.getColorOrBlack(context, R.color.wp_tmh_normal);
    }

    public static int getBrandedOrBlackColor(Context context, boolean isBranded) {
        return isBranded ? getNegativeTextColor(context) : getBlackColor(context);
    }

    /* Date range-related utils */

    /**
     * Returns the month's position in the DayWeekMonthYear enum that should be used as default, based
     * on whether or not the flowsheet is date only.
     *
     * @param isDateOnly a boolean indicating if the flowsheet is date only
     *
     * @return the default range position
     */
    public static int getDefaultRangePosition(boolean isDateOnly) {
        // The preference key is shared with setRangePosition. A stored position is returned as is,
        // whether or not isDateOnly matches the value it was saved under. The month default
        // applies only when nothing is stored.
        return PreferenceUtils.getInt("epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#KEY_RANGE_POSITION",
                DayWeekMonthYear.MONTH.getPosition(isDateOnly));
    }

    public static void setRangePosition(int newPosition) {
        PreferenceUtils.putInt("epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#KEY_RANGE_POSITION", newPosition);
    }

    /**
     * Gets the appropriate button text for Health Links based on whether there are any linked devices.
     *
     * @param context the context to get the text of
     * @param showLink boolean indicating whether the text should offer to manage existing connections
     * @return the correct text
     */
    public static String getHealthLinksButtonText(Context context, boolean showLink) {
        // Get the string
        String buttonText = "";
        if (context != null) {
            ExternalAccountInfo externalAccountInfo = ExternalAccountInfo.getActiveInstance();
            // Without active account info, the generic connected label is returned with no source
            // name.
            if (externalAccountInfo == null) {
                return context.getString(R.string.wp_launch_health_links_button_connected);
            }
            boolean deviceListEmpty = externalAccountInfo.getLinkedDevices().isEmpty();
            boolean trackMyHealthAvailable = WebServer.currentServer != null
                    && WebServer.currentServer.isFeatureAvailable(SupportedFeature.MO_TRACK_MY_HEALTH);
            String sourceName = HealthConnectUtils.getExternalSourceName(context, externalAccountInfo.getSource());
            // Asking for the link, or having any linked device, selects the manage wording.
            // Otherwise the link or disconnected wording is used.
            if (showLink || !deviceListEmpty) {
                buttonText = trackMyHealthAvailable ? context.getString(R.string.wp_track_my_health_web_manage_framework, sourceName) : context.getString(R.string.wp_launch_health_links_button_connected);
            } else {
                buttonText = trackMyHealthAvailable ? context.getString(R.string.wp_track_my_health_web_link_framework, sourceName) : context.getString(R.string.wp_launch_health_links_button_disconnected, sourceName);
            }
        }

        // A null context yields an empty string.
        return buttonText;
    }
}
