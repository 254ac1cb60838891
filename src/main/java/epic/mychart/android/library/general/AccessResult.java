package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;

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
    UNKNOWN_ERROR;

    /** The component-level result; reasons the component API has no name for are UNKNOWN_ERROR. */
    public ComponentAccessResult componentValue() {
        switch (this) {
            case ACCESS_ALLOWED:
                return ComponentAccessResult.ACCESS_ALLOWED;
            case NOT_AUTHENTICATED:
                return ComponentAccessResult.NOT_AUTHENTICATED;
            case MISSING_SECURITY:
                return ComponentAccessResult.MISSING_SECURITY;
            case MISSING_SERVER_UPDATE:
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            default:
                return ComponentAccessResult.UNKNOWN_ERROR;
        }
    }
}
