package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.text.Html;

import androidx.core.text.BidiFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** String helpers used across the library. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrWhiteSpace(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Null-safe equality. */
    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isEqualIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /** The value, or "" when null. */
    public static String unwrap(String value) {
        return value == null ? "" : value;
    }

    public static String usLowerCase(String value) {
        return value == null ? null : value.toLowerCase(Locale.US);
    }

    /**
     * An organisation id with its affiliate suffix removed: affiliates of an organisation share the
     * part before the first '-' (e.g. "1234-ABC" belongs to "1234").
     */
    public static String getBaseOrgId(String orgId) {
        if (orgId == null) {
            return null;
        }
        int dash = orgId.indexOf('-');
        return dash > 0 ? orgId.substring(0, dash) : orgId;
    }

    /** Whether two organisation ids share their base organisation. */
    public static boolean areAffiliates(String firstOrgId, String secondOrgId) {
        if (isNullOrWhiteSpace(firstOrgId) || isNullOrWhiteSpace(secondOrgId)) {
            return false;
        }
        return getBaseOrgId(firstOrgId).equalsIgnoreCase(getBaseOrgId(secondOrgId));
    }

    /** The text of an HTML fragment, without its tags. */
    public static String removeHtml(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** Whether the delimited list holds the value. */
    public static boolean contains(String delimitedList, String delimiterRegex, String value, boolean ignoreCase) {
        if (delimitedList == null || value == null) {
            return false;
        }
        for (String item : delimitedList.split(delimiterRegex)) {
            if (ignoreCase ? item.equalsIgnoreCase(value) : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The non-empty items of a list with this delimiter. */
    public static List<String> parseDelimited(String value, char delimiter) {
        List<String> items = new ArrayList<>();
        if (value == null) {
            return items;
        }
        for (String item : value.split(Pattern.quote(String.valueOf(delimiter)))) {
            if (!item.isEmpty()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Compares two URLs without their scheme. Not strict: the second only has to start with the
     * first (ignoring case).
     */
    public static boolean schemeInsensitiveCompare(String first, String second, boolean strict) {
        if (first == null || second == null) {
            return false;
        }
        String a = stripScheme(first).toLowerCase(Locale.US);
        String b = stripScheme(second).toLowerCase(Locale.US);
        return strict ? a.equals(b) : b.startsWith(a);
    }

    private static String stripScheme(String url) {
        int index = url.indexOf("://");
        return index >= 0 ? url.substring(index + 3) : url;
    }

    /** A resource string with its arguments, wrapped for the text direction of the locale. */
    public static String getBidiStringFromResources(Context context, int resId, Object... args) {
        String text = args == null || args.length == 0 ? context.getString(resId) : context.getString(resId, args);
        return BidiFormatter.getInstance().unicodeWrap(text);
    }
}
