package epic.mychart.android.library.utilities;

import android.text.Html;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Collection;
import java.util.Locale;

/** Text helpers of the MyChart screens (the string rules are those of {@link StringUtils}). */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return StringUtils.isNullOrEmpty(value);
    }

    /** Null, empty or only white space. */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean areEqual(String first, String second) {
        return StringUtils.isEqual(first, second);
    }

    /** Usernames compare without case. */
    public static boolean isSameUsername(String first, String second) {
        return first != null && second != null && first.trim().equalsIgnoreCase(second.trim());
    }

    /** Null-safe equality for secrets such as a passcode and its stored value. */
    public static boolean matches(String value, String expected) {
        return value != null && value.equals(expected);
    }

    public static String toLowerCase(String value) {
        return StringUtils.usLowerCase(value);
    }

    public static String lowercase(String value) {
        return StringUtils.usLowerCase(value);
    }

    public static String usLowerCase(String value) {
        return StringUtils.usLowerCase(value);
    }

    /** Trimmed and upper case (US), for comparing codes such as security points; "" for null. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim().toUpperCase(Locale.US);
    }

    /** An id as the server compares it: trimmed, upper case. */
    public static String normalizeId(String id) {
        return normalize(id);
    }

    /** Text with its white space runs collapsed to single spaces and trimmed; "" for null. */
    public static String normalizeText(String value) {
        return value == null ? "" : value.replaceAll("\\s+", " ").trim();
    }

    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder out = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (out.length() > 0) {
                    out.append(separator);
                }
                out.append(item);
            }
        }
        return out.toString();
    }

    /** A URL with a scheme ("https://" is added when it has none); null stays null. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "https://" + trimmed;
    }

    /** Text for showing in a sentence: first letter in upper case. */
    public static String formatForDisplay(String value) {
        return capitalize(value);
    }

    /** The plain text of HTML-encoded text (entities and tags resolved). */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
