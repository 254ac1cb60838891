package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2022;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.community.GetCommunityUpdateStatusResponse;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.community.WebCommunityUpdateMyAccountsActivity;
import epic.mychart.android.library.customobjects.CircularImageDrawable;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Other general Community utility methods
 */

public final class CommunityUtil {

    /**
     * Creates an intent to create/update external accounts
     *
     * @param context       Context used to create intent
     * @param communityContext The {@link IH2GManageMyAccountComponentAPI.CommunityUpdateContext} the component is loaded in
     * @return Intent with the correct data placed into it, or null if external accounts cannot be managed
     */
    public static Intent createManageMyAccountsIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext communityContext) {
        // Returns null when external accounts cannot be managed, so callers must check for null
        // before starting the intent.
        boolean canManageExternalAccounts = canManageExternalAccounts();

        if (!canManageExternalAccounts) {
            return null;
        }

        // The H2GPPR2D2 service selects the update activity. Without it, the older link-org
        // activity is used.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2019.H2GPPR2D2)) { // can load R2D component
            return WebCommunityUpdateMyAccountsActivity.createUpdateIntent(context, communityContext);
        } else {
            return WebCommunityManageMyAccountsActivity.createLinkOrgIntent(context, communityContext);
        }
    }

    /**
     * Returns a string which contains a deep link URL with the parameters set
     *
     * @param featureIdentifier Feature identifier of the deep link
     * @param wprId Id for web component to be shown
     * @param orgId Id of Organization that owns the web component.
     */
    public static String buildCommunityDeepLink(DeepLinkFeatureIdentifier featureIdentifier, String wprId, String orgId) {
        // HashMap gives no fixed order, so the order of query parameters in the built URL is not
        // guaranteed.
        HashMap<String, String> linkParams = new HashMap<>();

        linkParams.put("wprid", wprId);
        linkParams.put("orgid", orgId);

        return DeepLinkManager.buildUrl("epichttp://", featureIdentifier, linkParams);
    }

    /**
     * Sends a broadcast notifying that community connection was created/updated.
     */
    public static void sendCommunityConnectionUpdateBroadcast(Context context) {
        BroadcastManager.sendLocalBroadcast(context, "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_COMMUNITY_CONNECTION_UPDATE");
    }

    /**
     * Sends a broadcast notifying that the community refresh banner needs to be updated
     */
    public static void sendRefreshBannerBroadcast(Context context, CommunityDataSourceRefreshView.CommunityDataRefreshInfo communityDataRefreshInfo) {
        Intent intent = new Intent("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER");
        intent.putExtra("IMyChartRefComponentAPI#EXTRA_COMMUNITY_REFRESH_BANNER_INFO", communityDataRefreshInfo);
        BroadcastManager.sendLocalBroadcast(context, intent);
    }

    /**
     * Sends a broadcast notifying that the H2G data needs to be refreshed
     */
    public static void sendRefreshH2GDataBroadcast(Context context) {
        BroadcastManager.sendLocalBroadcast(context, "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_H2G_DATA");
    }

    /**
     * Sends a broadcast notifying that the r2d2 page should refresh
     */
    public static void sendRefreshR2D2PageBroadcast(Context context) {
        BroadcastManager.sendLocalBroadcast(context, "epic.mychart.android.library.broadcast.CommunityUtil#ACTION_REFRESH_R2D2_PAGE");
    }

    /**
     * Sends a broadcast to inform receivers about the community data updating status.
     *
     * @param context the application context
     * @param isUpdating - the updating status bit
     * @param response if not null, it will get packaged along with the bit so that listeners can parse it
     */
    public static void sendCommunityDataUpdatingBroadcast(Context context, @Nullable GetCommunityUpdateStatusResponse response, boolean isUpdating) {
        // The status and the optional response are nested in one Bundle under the EXTRA key.
        // Receivers must read that bundle first, and must expect no response entry when response
        // was null.
        Bundle bundle = new Bundle();
        bundle.putBoolean("CommunityUtil#BUNDLE_EXTRA_COMMUNITY_UPDATE_STATUS", isUpdating);
        if (response != null) {
            bundle.putSerializable("CommunityUtil#BUNDLE_EXTRA_COMMUNITY_UPDATE_RESPONSE", response);
        }

        Intent intent = new Intent("epic.mychart.android.library.broadcast.CommunityUtil#ACTION_COMMUNITY_DATA_UPDATING");
        intent.putExtra("CommunityUtil#EXTRA_COMMUNITY_DATA_UPDATE_RESULT", bundle);

        BroadcastManager.sendLocalBroadcast(context, intent);
    }

    /**
     * Loads the Organization logo into the imageview, falling back to the default logo on failure
     *
     * @param context          Context used to load the image
     * @param organizationInfo The organization info that holds the logo
     * @param imageView        The view the logo is shown in
     */
    public static void loadOrganizationLogo(final Context context, OrganizationInfo organizationInfo, final ImageView imageView) {
        // The color is resolved once and used for both arguments of the circular drawable.
        final int colorOrBlack = ColorUtil.getColorOrBlack(context, R.color.wp_LightGrey);
        ImageLoader.loadImage(context, organizationInfo, new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource imageDataSource) {
                final CircularImageDrawable cimp = new CircularImageDrawable(context, colorOrBlack, colorOrBlack);
                cimp.setBitmap(bitmapDrawable.getBitmap());

                imageView.setImageDrawable(cimp);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource imageDataSource) {
                imageView.setImageResource(R.drawable.wp_external_data_default_logo);
            }
        });
    }

    /**
     * @return The list of keys currently set to updating for the current user
     */
    public static @NonNull List getUpdatingPreferenceKeys(@NonNull Context context) {
        List linkList = new ArrayList();
        String communityPrefsName = getCommunityPrefsName();
        if (communityPrefsName == null) {
            return linkList;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(communityPrefsName, Context.MODE_PRIVATE);

        // Every key in the per-user file counts as updating, because a cleared key is removed
        // rather than set to a false value.
        linkList.addAll(sharedPreferences.getAll().keySet());
        return linkList;
    }

    /**
     * Can be used to update or set the 'Updating' status of a computer
     *
     * @param updatingRequest True if you want to set the value to 'Updating'. False to clear the value.
     * @param preferenceKey - Any key. Use a computer key if you can so that we can track the current updating status
     *                      for multiple organizations.
     * @param value - The value to store. If null, the value already stored under the key is used; if there is
     *              none, nothing is changed.
     */
    public static void updateUpdatingPreference(@NonNull Context context, @NonNull Boolean updatingRequest, @NonNull String preferenceKey, @Nullable String value) {
        String communityPrefsName = getCommunityPrefsName();

        if (communityPrefsName == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(communityPrefsName, Context.MODE_PRIVATE);
        // A null value means "reuse what is stored". If nothing is stored, the call does nothing,
        // so clearing a key that was never set is a no-op.
        if (value == null) {
            value = sharedPreferences.getString(preferenceKey, null);
            if (value == null) {
                return;
            }
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // getUpdatingPreferenceKeys sees the change right away.
        if (updatingRequest) {
            sharedPreferences.edit().putString(preferenceKey, value).apply();
        } else {
            sharedPreferences.edit().remove(preferenceKey).apply();
        }
    }


    /**
     * Display a toast message when the community update finishes, and report
     * the successful connections as well as connections with errors to user.
     * @param context
     * @param succeedConnections
     * @param connectionsWithErrors
     */
    public static void showCommunityUpdateCompleteNotification(Context context, String succeedConnections, String connectionsWithErrors) {
        if (SessionContext.getCurrentPatient() == null) {
            // Without a current patient there is nothing to report.
            return;
        }

        // Each flag is true when its string is null or whitespace. Returning when both are true
        // means a toast is shown only if at least one string has content.
        boolean hasNoSucceedConnections = StringUtils.isNullOrWhiteSpace(succeedConnections);
        boolean hasConnectionsWithErrors = StringUtils.isNullOrWhiteSpace(connectionsWithErrors);
        if (hasNoSucceedConnections && hasConnectionsWithErrors) {
            // Nothing has been processed, we are done here.
            return;
        }
        String brand = WebServer.getCurrentServer().getMyChartBrandName();
        String nickName = SessionContext.getCurrentPatient().getNickname();
        String completionNotification;
        // The trailing "" fills the last format argument of each string resource.
        if (!hasNoSucceedConnections && hasConnectionsWithErrors) { // We only have succeed connections
            completionNotification = context.getString(R.string.wp_community_update_complete_notification_title, brand, succeedConnections, nickName, "");
        } else if (hasNoSucceedConnections) { // We only have error connections
            completionNotification = context.getString(R.string.wp_community_update_complete_with_error_notification_title, brand, connectionsWithErrors, nickName, "");
            ToastUtil.makeText(context, completionNotification, Toast.LENGTH_LONG).show();
            return;
        } else { // We have both
            completionNotification = context.getString(R.string.wp_community_update_complete_with_success_and_error_notification_title, brand, succeedConnections, connectionsWithErrors, nickName, "");
        }
        Toast.makeText(context, completionNotification, Toast.LENGTH_LONG).show();
    }


    public static boolean isAsyncLoadingEnabled() {
        return SessionContext.isServiceAvailable(EpicServicesAvailable2019.H2GPP_ASYN_LOADING);
    }

    public static String getCommunityPrefsName() {
        WebServer currentServer = WebServer.currentServer;
        // Returns null when no server is selected. Both preference methods treat that as "nothing
        // stored".
        if (currentServer == null) {
            return null;
        }

        // One preferences file exists per org and account, so updating flags from one user never
        // show up for another. For example, org "12" and account "7" give the prefix followed by
        // "127".
        return "epic.mychart.android.library.utilities.COMMUNITY_DATA_ISUPDATING_PREFS_PREFIX" + currentServer.getOrgId() + SessionContext.getCurrentUser().getAccountId();
    }

    public static boolean shouldUseOrgLogo(OrganizationContext organizationContext) {
        // Returns false when the context or its organization is null.
        if (organizationContext != null) {
            IPEOrganization org = organizationContext.getOrganization();
            if (org != null) {
                return org.isFeatureAvailable(SupportedFeature.SHOULD_USE_ORG_LOGO_CE);
            }
        }
        return false;
    }

    /**
     * Returns whether the given URL is not an error page
     *
     * @param url String url
     * @return boolean value
     */
    public static boolean isNonErrorUrl(final @NonNull String url) {
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();

        boolean isNonErrorURL;
        if (StringUtils.isNullOrEmpty(lastPathSegment) || !lastPathSegment.equalsIgnoreCase("err.asp")) // if not err.asp page,
        {
            isNonErrorURL = true; // is a non-error page

            // for the inside.asp page, we now look for the 'mode' query string parameter to verify its value
            if (!StringUtils.isNullOrEmpty(lastPathSegment) && lastPathSegment.equalsIgnoreCase("inside.asp")) // if it is inside.asp page,
            {
                String mode = uri.getQueryParameter("mode");
                if (mode != null) {
                    String[] modeList = mode.split(",");
                    // The length check is needed because ",".split(",") returns an empty array,
                    // since trailing empty strings are dropped. Indexing [0] without it would
                    // throw.
                    if (modeList.length > 0) {
                        // if 'mode' query string parameter = error, then we know it is an error page
                        if (modeList[0].equalsIgnoreCase("error")) {
                            isNonErrorURL = false;
                        }
                    }
                }
            }
        } else {
            isNonErrorURL = false; // err.asp is an error page
        }

        return isNonErrorURL;
    }

    /** Tells the home page that what it shows no longer reflects the linked organisations. */
    public static void notifyHomePageOutdated(Context context) {
        BroadcastManager.sendLocalBroadcast(context, "epic.mychart.android.library.broadcast.CommunityUtil#ACTION_HOME_PAGE_OUTDATED");
    }

    /** The entry point an update banner reports: the screen that started the update, the account and the org. */
    public static String getUpdateBannerEntryPoint(String communityUpdateContext, String accountId, String orgId) {
        return communityUpdateContext + "^" + accountId + "^" + orgId;
    }

    /**
     * Marks a newly linked organisation as updating (or clears it), so the update checker follows
     * it, and remembers the entry point the update was started from.
     */
    public static void recordLinkedOrganization(Context context, boolean updating, String linkedOrgId, String entryPoint) {
        updateUpdatingPreference(context, updating, linkedOrgId, entryPoint);
        String prefsName = getCommunityPrefsName();
        if (updating && prefsName != null) {
            PreferenceUtils.putString(prefsName + "#CONNECTION_UPDATE_ENTRY_POINT", entryPoint);
        }
    }

    /** Forgets the entry point of the current connection update. */
    public static void clearConnectionUpdateEntryPoint(Context context) {
        String prefsName = getCommunityPrefsName();
        if (prefsName != null) {
            PreferenceUtils.removeValue(prefsName + "#CONNECTION_UPDATE_ENTRY_POINT");
        }
    }

    /** Linked data is not synchronised in the background when the server does not load it asynchronously. */
    public static boolean isCommunitySyncDisabled() {
        return !isAsyncLoadingEnabled();
    }

    /** Drops the cached updating state of the linked organisations and asks for fresh linked data. */
    public static void clearCachedCommunityData(Context context) {
        String prefsName = getCommunityPrefsName();
        if (prefsName != null) {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply();
        }
        sendRefreshH2GDataBroadcast(context);
    }

    /**
     * Asks the AlertManager to refresh the alerts.
     */
    public static void refreshAlerts(Context context) {
        // Alerts are refreshed only for the patient at index 0 of the current user.
        AlertManager.getInstance().refreshPatient(context, SessionContext.getCurrentUser().getPatientAt(0));
    }

    public static boolean isWorkflowUpdateEnabled() {
        return SessionContext.isServiceAvailable(EpicServicesAvailable2022.H2GPP_WORKFLOW_UPDATE);
    }

    public static boolean canManageExternalAccounts() {
        // The checks run in order and stop at the first false one. The patient and user lookups
        // run only when the service is available. The flag passed last is true when the current
        // user is not a patient.
        return SessionContext.isServiceAvailable(EpicServicesAvailable2018.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS)
                && SessionContext.hasWebFeature("MANAGEEXTERNALACCOUNTS", SessionContext.getCurrentPatient())
                && WebAppLoginHelper.isNppMobileOptimizedEnabled(!SessionContext.getCurrentUser().isPatient());
    }

    /** An enumeration of provider community data linking error status's */
    public enum CommunityLinkStatus {
        /** The status received was blank */
        Blank(0),
        /** Successful link */
        Success(1),
        /** Session token has been requested, waiting on call back */
        SessionTokenRequested(2),
        /** Session token has been obtained */
        SessionTokenObtained(3),
        /** Failed attempt to obtain session token */
        SessionTokenFailed(4),
        /** Obtained ticket from the session token credentials */
        TicketObtained(5),
        /** Failed attempt to obtain ticket */
        TicketFailed(6),
        /** Failed attempt to get data from external provider */
        DataRequestFailed(7),

        /** Special case for missing links due to an inactive account.
         * Its value is chosen so that it doesn't conflict with the values above. */
        MissingDataDueToInactiveAccount(1000);

        private final int _value;

        CommunityLinkStatus(int value) {
            _value = value;
        }

        /**
         * This is a linear scan over all values. Any unknown number maps to Blank, the same as a
         * blank status.
         */
        public static CommunityLinkStatus getEnum(int value) {
            for (CommunityLinkStatus status : CommunityLinkStatus.values()) {
                if (status._value == value) {
                    return status;
                }
            }

            return Blank;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * CE Consent status dict values to determine if there is some consent issue or not
     * and display correct banner to user.
     */
    public enum CommunityConsentStatus {
        NoStatus(0),
        CommunityInactive(1),
        Prompt(2),
        CommunityActive(3);

        private final int _value;

        CommunityConsentStatus(int value) {
            _value = value;
        }

        /**
         * Any unknown number maps to NoStatus rather than throwing.
         */
        public static CommunityConsentStatus getEnum(int value) {
            for (CommunityConsentStatus status : CommunityConsentStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return NoStatus;
        }

        public int getValue() {
            return _value;
        }
    }

}
