package epic.mychart.android.library.general;

/** Whether a feature may be opened, and if not, why. */
public enum AccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SECURITY,
    MISSING_SERVER_UPDATE,
    MISSING_APP_PERMISSION,
    FEATURE_SETTING_DISABLED,
    SECURITY_NOT_LOADED,
    MENUS_NOT_LOADED,
    UNKNOWN_ERROR
}
