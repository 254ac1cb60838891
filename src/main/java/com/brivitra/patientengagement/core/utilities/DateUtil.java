/*
 * Converts between Date values and the strings the server exchanges, and renders dates for
 * display. Parsing tries ISO 8601 first and then the US-locale server patterns, and it returns
 * null instead of throwing. Formatting picks a fresh DateFormat per call from the type: server
 * types use fixed US patterns, and display types use the device locale and zone. The remaining
 * helpers do calendar arithmetic in the device's default zone, with null checks where the method
 * has them.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates as the patient-portal server sends them (server and ISO 8601 formats) and as the screens show
 * them (localised date and time styles, relative days).
 */
public class DateUtil {

    /** How a date is written: server formats for requests and responses, display formats for people. */
    public enum DateFormatType {
        /** Server date and time, e.g. 3/22/2019 10:05:00 AM. */
        SERVER,
        /**
         * Server patterns M/d/yyyy (e.g. 3/22/2019) and h:mm:ss a.
         */
        SERVER_DATE,
        SERVER_TIME,
        /** e.g. 2019-03-22T10:05:00 (zone and fractions accepted when reading). */
        ISO_8601,
        /**
         * Reading or writing for the server uses yyyy-MM-dd HH:mm:ss, but display formatting shows
         * it as the locale's medium date with a short time.
         */
        DATETIME,
        FULL,
        LONG,
        LONG_WITHOUT_YEAR,
        MEDIUM,
        MEDIUM_DATE_AND_TIME,
        MONTH_YEAR,
        DAY_IN_WEEK_AND_FULL_MONTH,
        TIME,
        TIME_24,
        /** Today / Yesterday / Tomorrow, else the medium date. */
        RELATIVE
    }

    /**
     * getDateString maps LONG_MONTH_DATE_YEAR to the locale's long date and anything else, null
     * included, to the medium date.
     */
    public enum DateFormatStyle {
        MEDIUM_MONTH_DATE_YEAR,
        LONG_MONTH_DATE_YEAR
    }

    /**
     * getDateFormat gives "MMM d" for MONTH_DATE_SHORT and the locale medium date for anything
     * else.
     */
    public enum DateFormatStringType {
        MONTH_DATE_SHORT,
        MEDIUM_DATE
    }

    /**
     * A trailing Z, or a sign followed by hours and minutes with or without a colon, e.g. +05:30
     * or -0500.
     */
    private static final Pattern ZONE_SUFFIX = Pattern.compile("(Z|[+-]\\d{2}:?\\d{2})$");

    /**
     * Protected rather than private, so the class can be subclassed.
     */
    protected DateUtil() {
    }

    // region parsing

    /** Reads a server date in any of the server's formats (ISO 8601 or the server format); null when unreadable. */
    public static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // The ISO forms are tried first, then full server date-time, then server date only; e.g.
        // "3/22/2019" fails ISO and SERVER (no time) and is read by SERVER_DATE.
        Date date = parseDate(text, DateFormatType.ISO_8601);
        if (date == null) {
            date = parseDate(text, DateFormatType.SERVER);
        }
        if (date == null) {
            date = parseDate(text, DateFormatType.SERVER_DATE);
        }
        return date;
    }

    public static Date parseDate(String text, DateFormatType type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        // ISO text goes to parseIso. Every other type uses pattern(type), so display types fall
        // back to the server date-time pattern.
        if (type == DateFormatType.ISO_8601) {
            return parseIso(value);
        }
        try {
            // Locale.US keeps the AM/PM markers in English on any device. Non-lenient parsing
            // rejects values such as 2/30/2019 instead of rolling them over.
            SimpleDateFormat format = new SimpleDateFormat(pattern(type), Locale.US);
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Date parseDateString(String text) {
        return parseDate(text);
    }

    public static Date parseFromString(String text) {
        return parseDate(text);
    }

    /** Reads the older server format (date and time, or date only). */
    public static Date parseLegacyDate(String text) {
        // Like parseDate(String) but without the ISO attempt.
        Date date = parseDate(text, DateFormatType.SERVER);
        return date != null ? date : parseDate(text, DateFormatType.SERVER_DATE);
    }

    private static Date parseIso(String value) {
        String body = value;
        TimeZone zone = TimeZone.getDefault();
        Matcher zoneMatch = ZONE_SUFFIX.matcher(value);
        // A zone suffix is honoured only when a 'T' time part follows the first character;
        // otherwise the device zone is used. For example, "2019-03-22T10:05:00.123+05:30" gives
        // zone GMT+05:30 and body "2019-03-22T10:05:00.123", and "Z" becomes plain GMT.
        if (zoneMatch.find() && value.indexOf('T') > 0) {
            String z = zoneMatch.group(1);
            zone = TimeZone.getTimeZone("GMT" + ("Z".equals(z) ? "" : z));
            body = value.substring(0, zoneMatch.start());
        }
        int dot = body.indexOf('.');
        // Fractional seconds are cut off, not rounded, so the body above becomes
        // "2019-03-22T10:05:00".
        if (dot > 0) {
            body = body.substring(0, dot);
        }
        // Longest pattern first: DateFormat.parse may accept a leading part and ignore the rest,
        // so "yyyy-MM-dd" tried first would read "2019-03-22T10:05" as midnight.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(p, Locale.US);
                format.setLenient(false);
                format.setTimeZone(zone);
                return format.parse(body);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The time zone written at the end of an ISO 8601 date, else the device's. */
    public static TimeZone getTimeZone(String isoDate) {
        // Unlike parseIso, no 'T' is required before the suffix is read.
        if (isoDate != null) {
            Matcher zoneMatch = ZONE_SUFFIX.matcher(isoDate.trim());
            if (zoneMatch.find()) {
                String z = zoneMatch.group(1);
                return TimeZone.getTimeZone("GMT" + ("Z".equals(z) ? "" : z));
            }
        }
        return TimeZone.getDefault();
    }

    // endregion

    // region formatting

    public static String formatDate(Context context, Date date) {
        return formatDate(context, date, DateFormatType.MEDIUM);
    }

    /**
     * RELATIVE is handed to getFormattedDate, which does not call back here for that type. Other
     * types use the device locale and zone, and a null date gives "".
     */
    public static String formatDate(Context context, Date date, DateFormatType type) {
        if (date == null) {
            return "";
        }
        if (type == DateFormatType.RELATIVE) {
            return getFormattedDate(context, date, type);
        }
        return getDisplayFormat(type).format(date);
    }

    /** Like {@link #formatDate(Context, Date, DateFormatType)}, shown in the time zone (null: the device's). */
    public static String formatDate(Context context, Date date, DateFormatType type, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        // A null zone or RELATIVE falls back to the device zone. Relative days are always judged
        // in the device zone.
        if (timeZone == null || type == DateFormatType.RELATIVE) {
            return formatDate(context, date, type);
        }
        DateFormat format = (DateFormat) getDisplayFormat(type).clone();
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** A date for a server request in the given server format. */
    public static String formatDate(Date date, DateFormatType type) {
        if (date == null) {
            return "";
        }
        // ISO output has no zone or fraction and is written in the device zone. Display types fall
        // to the server date-time pattern.
        if (type == DateFormatType.ISO_8601) {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
        }
        return new SimpleDateFormat(pattern(type), Locale.US).format(date);
    }

    /**
     * The context is not read. Every type but TIME_24 gives the locale's short time.
     */
    public static String formatTime(Context context, Date date, DateFormatType type) {
        if (date == null) {
            return "";
        }
        if (type == DateFormatType.TIME_24) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    /** RELATIVE: "Today", "Yesterday" or "Tomorrow" when it applies, else the medium date. */
    public static String getFormattedDate(Context context, Date date, DateFormatType type) {
        if (date == null) {
            return "";
        }
        if (type == DateFormatType.RELATIVE) {
            // Both dates are cut to start of day and the whole-day difference is taken. For
            // example, now Mar 22 15:00 and date Mar 21 23:00 give -1, which is shown as the
            // platform's relative day string. A null context or a gap over one day gives the
            // medium date.
            long days = daysBetween(new Date(), date);
            if (days >= -1 && days <= 1 && context != null) {
                return DateUtils.getRelativeTimeSpanString(getStartOfDay(date).getTime(), getStartOfDay(new Date()).getTime(),
                        DateUtils.DAY_IN_MILLIS).toString();
            }
            return getDisplayFormat(DateFormatType.MEDIUM).format(date);
        }
        return formatDate(context, date, type);
    }

    public static String getDateString(Date date, DateFormatStyle style) {
        if (date == null) {
            return "";
        }
        int dateStyle = style == DateFormatStyle.LONG_MONTH_DATE_YEAR ? DateFormat.LONG : DateFormat.MEDIUM;
        return DateFormat.getDateInstance(dateStyle, Locale.getDefault()).format(date);
    }

    public static DateFormat getDateFormat(DateFormatStringType type) {
        if (type == DateFormatStringType.MONTH_DATE_SHORT) {
            return new SimpleDateFormat("MMM d", Locale.getDefault());
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    public static String getMonthString(Date date, TimeZone zone) {
        return part("MMM", date, zone);
    }

    public static String getMonthDescription(Date date, TimeZone zone) {
        return part("MMMM", date, zone);
    }

    public static String getDayString(Date date, TimeZone zone) {
        return part("d", date, zone);
    }

    public static String getYearString(Date date, TimeZone zone) {
        return part("yyyy", date, zone);
    }

    /**
     * A null zone means the device zone; month names follow the device locale.
     */
    private static String part(String pattern, Date date, TimeZone zone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone != null ? zone : TimeZone.getDefault());
        return format.format(date);
    }

    /**
     * A new instance each call, so a caller may change it (e.g. its zone) without affecting other
     * calls. RELATIVE and MEDIUM reach the default.
     */
    private static DateFormat getDisplayFormat(DateFormatType type) {
        Locale locale = Locale.getDefault();
        switch (type) {
            case FULL:
                return DateFormat.getDateInstance(DateFormat.FULL, locale);
            case LONG:
                return DateFormat.getDateInstance(DateFormat.LONG, locale);
            case LONG_WITHOUT_YEAR:
                return new SimpleDateFormat("MMMM d", locale);
            case MEDIUM_DATE_AND_TIME:
            case DATETIME:
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
            case MONTH_YEAR:
                return new SimpleDateFormat("MMMM yyyy", locale);
            case DAY_IN_WEEK_AND_FULL_MONTH:
                return new SimpleDateFormat("EEEE, MMMM d", locale);
            case TIME:
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            case TIME_24:
                return new SimpleDateFormat("HH:mm", locale);
            case SERVER:
            case SERVER_DATE:
            case SERVER_TIME:
                return new SimpleDateFormat(pattern(type), Locale.US);
            case ISO_8601:
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            case MEDIUM:
            default:
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        }
    }

    /**
     * DATETIME gets its dashed pattern; every other type, display types included, gets the full
     * server date-time pattern.
     */
    private static String pattern(DateFormatType type) {
        switch (type) {
            case SERVER_DATE:
                return "M/d/yyyy";
            case SERVER_TIME:
                return "h:mm:ss a";
            case DATETIME:
                return "yyyy-MM-dd HH:mm:ss";
            case SERVER:
            default:
                return "M/d/yyyy h:mm:ss a";
        }
    }

    // endregion

    // region arithmetic

    public static Date fromMillis(long millis) {
        // Long.MIN_VALUE stands for a null date, so toMillis(null) round-trips to null. A real
        // date at that instant would also come back null.
        return millis == Long.MIN_VALUE ? null : new Date(millis);
    }

    public static long toMillis(Date date) {
        return date == null ? Long.MIN_VALUE : date.getTime();
    }

    /**
     * Uses the device zone and expects a non-null date; isSameDay checks for null before calling
     * it.
     */
    public static Date getStartOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date clearTime(Date date) {
        return getStartOfDay(date);
    }

    public static Date getEndOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /** The date of the first with the time of day of the second. */
    public static Date combineDateAndTime(Date date, Date time) {
        // Both dates are read in the device zone and milliseconds are cleared. For example, date
        // Mar 22 08:00 with time 14:30:15.500 gives Mar 22 14:30:15.000.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar clock = Calendar.getInstance();
        clock.setTime(time);
        day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, clock.get(Calendar.SECOND));
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** The earliest date the screens accept (1 Jan 1900). */
    public static Date getMinimumDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is exactly midnight in the device zone
        // rather than carrying the current time of day.
        c.clear();
        c.set(1900, Calendar.JANUARY, 1);
        return c.getTime();
    }

    public static Date getOneWeekAgo() {
        return shift(Calendar.WEEK_OF_YEAR, -1);
    }

    public static Date getOneMonthAgo() {
        return shift(Calendar.MONTH, -1);
    }

    public static Date getOneYearAgo() {
        return shift(Calendar.YEAR, -1);
    }

    /**
     * Relative to now, keeping the time of day. Calendar.add clamps the day of month, e.g. Mar 31
     * minus one month is Feb 28 in 2019.
     */
    private static Date shift(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c.getTime();
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        return getStartOfDay(first).equals(getStartOfDay(second));
    }

    public static boolean isSameMonth(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** Same minute of the same day. */
    public static boolean isSameDateTime(Date first, Date second) {
        // Both null counts as equal and one null as different. The minute buckets are epoch
        // minutes, so 10:05:00.000 and 10:05:59.999 match but 10:05:59 and 10:06:00 do not.
        if (first == null || second == null) {
            return first == second;
        }
        return first.getTime() / 60000 == second.getTime() / 60000;
    }

    /** Same minute of the same day (a health data sync sums the deltas taken then; other days stay apart). */
    public static boolean isSameTime(Date first, Date second) {
        // Same bucket test as isSameDateTime, but any null gives false.
        if (first == null || second == null) {
            return false;
        }
        return first.getTime() / 60000 == second.getTime() / 60000;
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /** Whether the date falls on today in that time zone. */
    public static boolean isToday(Date date, TimeZone zone) {
        if (date == null) {
            return false;
        }
        // Comparing the yyyyMMdd text of both instants in the given zone gives a calendar-day test
        // in that zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(zone != null ? zone : TimeZone.getDefault());
        return day.format(date).equals(day.format(new Date()));
    }

    public static boolean isFuture(Date date) {
        return date != null && date.after(new Date());
    }

    public static boolean isInCurrentYear(Date date) {
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        // The current year is read before the same calendar is reused for the date.
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        return c.get(Calendar.YEAR) == year;
    }

    /** A sortable key of a day, e.g. 20190322. */
    public static int getDateKey(int year, int month, int day) {
        // The month is used as given, e.g. (2019, 3, 22) gives 20190322. Calendar.MONTH is
        // zero-based, so passing it directly would give 20190222.
        return year * 10000 + month * 100 + day;
    }

    /** A sortable key of a minute, e.g. 201903221005. */
    public static long getDateTimeKey(int year, int month, int day, int hour, int minute) {
        // Long arithmetic is needed because 20190322 × 10000 exceeds int. For example, (2019, 3,
        // 22, 10, 5) gives 201903220000 + 1000 + 5 = 201903221005.
        return getDateKey(year, month, day) * 10000L + hour * 100L + minute;
    }

    private static long daysBetween(Date from, Date to) {
        // Rounding absorbs daylight-saving shifts: a 23- or 25-hour day gives 0.958 or 1.042 days,
        // both rounded to 1.
        return Math.round((getStartOfDay(to).getTime() - getStartOfDay(from).getTime()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    // endregion
}
