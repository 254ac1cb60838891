package epic.mychart.android.library.api.enums;

/**
 * Whether a portal feature can be opened for a person, and if not, why.
 */
public enum WPAPIAccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SERVER_UPDATE,
    MISSING_SECURITY,
    SECURITY_NOT_LOADED,
    MENUS_NOT_LOADED,
    MISSING_APP_PERMISSION,
    FEATURE_SETTING_DISABLED,
    UNKNOWN_ERROR
}
