package epic.mychart.android.library.general;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Strings an organisation may word its own way (its custom strings, loaded for the organisation
 * the user logs in to), with the library's default wording as resources
 * {@code wp_customstring_<type>}. Parameters are written %Name% and filled from a map.
 */
public final class CustomStrings {

    public enum StringType {
        ABNORMAL_FLOWSHEET_READING_ALERT,
        AVS_PDF_WARNING_HEADER,
        CHANGE_DEFAULT_PATIENT,
        CUSTOMER_SERVICE_HEADER,
        CUST_SVC_TITLE,
        EVISIT_TITLE,
        LIST_SEPARATOR_PRIMARY,
        MEDICAL_ADVICE_HEADER,
        MEDIUM_DATE,
        MED_ADVICE_TITLE,
        MONTH_DATE_SHORT,
        PASSWORD_RESET_TITLE,
        PERSONALIZE_PHOTO_DISCLAIMER,
        RX_REFILL_BUTTON_DESCRIPTION_SINGLE,
        RX_REFILL_DETAILS_HEADER,
        RX_REFILL_NO_AVAILABLE_PHARMACIES,
        RX_REFILL_REQUEST_SUCCESS,
        TRACK_MY_HEALTH_HEADER;

        /** The type with this name (any case), or null. */
        public static StringType getStringType(String name) {
            if (name == null) {
                return null;
            }
            for (StringType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
            return null;
        }
    }

    private static final Map<String, Map<StringType, String>> customStrings = new HashMap<>();
    private static String orgId = "";

    private CustomStrings() {
    }

    /** The organisation whose strings apply. */
    public static void setOrgId(String organizationId) {
        orgId = organizationId == null ? "" : organizationId;
    }

    public static String getOrgId() {
        return orgId;
    }

    /**
     * A wrong passcode was entered before login: the organisation's wording applies to the
     * messages that follow (remaining attempts, passcode disabled).
     */
    public static void handleIncorrectPasscode(String organizationId) {
        setOrgId(organizationId);
    }

    /** The key part that tells apart what is stored per organisation. */
    public static String getIdentifier() {
        return orgId;
    }

    /** The organisation's own wording (type name to text), e.g. from its branding settings. */
    public static void setCustomStrings(String organizationId, Map<String, String> strings) {
        Map<StringType, String> byType = new HashMap<>();
        if (strings != null) {
            for (Map.Entry<String, String> entry : strings.entrySet()) {
                StringType type = StringType.getStringType(entry.getKey());
                if (type != null && entry.getValue() != null) {
                    byType.put(type, entry.getValue());
                }
            }
        }
        customStrings.put(organizationId == null ? "" : organizationId, byType);
    }

    /** The current organisation's wording of the string, else the default. */
    public static String getString(Context context, StringType type) {
        if (type == null) {
            return "";
        }
        Map<StringType, String> own = customStrings.get(orgId);
        if (own != null && own.containsKey(type)) {
            return own.get(type);
        }
        int id = context.getResources().getIdentifier("wp_customstring_" + type.name().toLowerCase(Locale.US),
                "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getCustomString(Context context, StringType type) {
        return getString(context, type);
    }

    /** The string with its %Name% parameters filled from the map. */
    public static String getFormattedString(Context context, StringType type, Map<String, String> keyValues) {
        String text = getString(context, type);
        if (keyValues != null) {
            for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                text = text.replace("%" + entry.getKey() + "%", entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return text;
    }

    public static String getFormattedCustomString(Context context, StringType type, Map<String, String> keyValues) {
        return getFormattedString(context, type, keyValues);
    }
}
