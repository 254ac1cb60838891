package epic.mychart.android.library.api.enums;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.springboard.BaseFeatureType;

/**
 * The outcome of executing a deep link: it ran, it waits for something (login, data, security),
 * or why it failed.
 */
public enum WPAPIDeepLinkExecuteResult {
    ExecuteSuccess,
    ExecutePendingLogin,
    ExecutePendingRetrievingData,
    ExecutePendingUpdatedSecurity,
    ExecuteFailedUnknown,
    ExecuteFailedBadUrl,
    ExecuteFailedUnsupported,
    ExecuteFailedPatientNotFound,
    ExecuteFailedPatientNotCurrent,
    ExecuteFailedSecurityOutOfDate,
    ExecuteFailedH2GUnsupported,
    ExecuteFailedMismatchedOrganization,
    ExecuteFailedInvalidPushNotificationFormat,
    ExecuteFailedNotOnUIThread,
    ExecuteFailedLogout,
    ExecuteFailedExternalLinkUnsupported,
    ExecuteFailedOtherDeepLinkInProgress;

    /**
     * The result for a feature type that is not launched but answers at once (logout, an
     * unsupported link); null for every type that opens a screen.
     */
    public static WPAPIDeepLinkExecuteResult getResult(BaseFeatureType type) {
        if (type == BaseFeatureType.LOGOUT) {
            return ExecuteFailedLogout;
        }
        if (type == BaseFeatureType.UNSUPPORTED) {
            return ExecuteFailedUnsupported;
        }
        return null;
    }

    public boolean isSuccess() {
        return this == ExecuteSuccess;
    }

    public boolean isPending() {
        return this == ExecutePendingLogin || this == ExecutePendingRetrievingData || this == ExecutePendingUpdatedSecurity;
    }

    /**
     * The message to show the user for a failure; null for success and pending results.
     */
    public String getErrorMessage(Context context) {
        if (isSuccess() || isPending()) {
            return null;
        }
        switch (this) {
            case ExecuteFailedSecurityOutOfDate:
                return context.getString(R.string.wp_generic_badsecurityerror_report);
            case ExecuteFailedMismatchedOrganization:
                return context.getString(R.string.wp_generic_incorrect_org_message);
            case ExecuteFailedUnsupported:
            case ExecuteFailedExternalLinkUnsupported:
            case ExecuteFailedH2GUnsupported:
                return context.getString(R.string.wp_login_feature_failed);
            default:
                return context.getString(R.string.wp_generic_unknownerror);
        }
    }
}
