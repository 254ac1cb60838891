/*
 * A short-lived activity opened by tapping a push notification; it reads the intent extras, routes
 * the tap, and usually closes itself. onCreate tries the cases in a fixed order: a wrapped launch
 * intent, a group summary for an organization, an arrived-appointment id, an H2GPP async deep
 * link, an application-error or raw remote message, and finally a deep link built from the server
 * notification id. The finishOnResume flag decides whether onResume closes the activity. Paths
 * that show a dialog or meet an organization mismatch clear the flag, so the activity stays open
 * until onDismiss finishes it. resolveOrgId maps an incoming org id to a preferred org id for
 * login and routing.
 */
package epic.mychart.android.library.pushnotifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.patientengagement.authentication.login.activities.LoginActivity;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkContext;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.firebase.messaging.RemoteMessage;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.classes.WPAPIUserManager;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.deeplink.PushNotificationDeepLinkLoader;
import epic.mychart.android.library.deeplink.PushOrgMismatchAlertProvider;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.prelogin.WebServerPreferences;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Activity launched when the user touches a Push Notification. */
public class NotificationActivity extends MyChartActivity implements RetainedDialogFragment.DialogEventListener {

    /**
     * Set true in onCreate and cleared only by paths that must keep this activity open; onResume
     * finishes the activity while it stays true.
     */
    public boolean finishOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any handler runs so that handlers can still turn it off.
        finishOnResume = true;
        setContentView(R.layout.wp_web_view);
        Intent intent = getIntent();

        // Runs before any extra is handled: when this activity is the root of its task, the app's
        // launch intent is started first.
        launchMainActivityIfRoot();

        // The wrapped intent is started after finish(), and empty notification groups are
        // cancelled before it.
        if (intent.hasExtra("epic.mychart.android.library.utilities.NotificationUtil#launchintent")) {
            NotificationUtil.cancelEmptyGroups(this);
            Intent launchIntent = intent.getParcelableExtra("epic.mychart.android.library.utilities.NotificationUtil#launchintent");
            finish();
            startActivity(launchIntent);
        }
        else if (intent.getBooleanExtra("epic.mychart.android.library.utilities.NotificationUtil#isGroupSummary", false)) {
            // A group summary carries only an org id, so handling routes by organization rather
            // than by a single notification.
            handleOrgNotification(intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid"));
        }
        else if (handleArrivedAppointment(intent)) { }
        else if (isH2gppAsyncNotification(intent)) {
            // The WPR id and org id go in as deep link parameters next to the URL from the
            // notification.
            handleWprDeepLink(intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#wprid"),
                              intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#deeplinkurl"),
                              intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid"));
        }
        else if (!handleApplicationErrorNotification(intent)) {
            // Reached only when the intent has no RemoteMessage extra, since
            // handleApplicationErrorNotification returns true whenever one exists.
            handleDeepLinkNotification(intent);
        }
    }

    public final boolean isH2gppAsyncNotification(Intent intent) {
        return intent.getBooleanExtra("H2GPPAsynNotifications", false);
    }

    /**
     * Executes the given deep link URL with the WPR ID and org ID as parameters.
     */
    public void handleWprDeepLink(String deepLinkId, String deepLinkUrl, String orgId) {
        // Null ids are put into the map as given.
        Map<DeepLinkParam, Object> paramMap = new HashMap<>();
        paramMap.put(DeepLinkParam.WprId, deepLinkId);
        paramMap.put(DeepLinkParam.OrgId, orgId);

        DeepLinkManager.executeUrlWithParams(this, deepLinkUrl, paramMap);
    }

    private void handleOrgNotification(String orgId) {
        // For a null or empty org id, the literal "epic.mychart" id, or a self-submitted app,
        // nothing happens and onResume finishes the activity.
        if (TextUtil.isNullOrEmpty(orgId) || orgId.equals("epic.mychart") || MyChartManager.isSelfSubmittedApp()) {
            return;
        }

        // Any deep link pended for login and the pre-login org id cache are cleared first; this
        // step is skipped when no DeepLinkManager component is registered.
        IDeepLinkComponentAPI api =
                ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager,
                        IDeepLinkComponentAPI.class);
        if (api != null) {
            api.clearDeepLinkPendedForLogin();
            api.clearOrgIdCachePreLogin();
        }

        //Assume the dialogs will be shown so the finish() call will happen in onDismiss().
        finishOnResume = false;
        // Without full authentication, login restarts in a new cleared task with the resolved org
        // preselected under "OrgSelected", and this activity finishes.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.putExtra("OrgSelected", resolveOrgId(orgId));
            startActivity(loginIntent);
            finish();
        } else {
            // FLAG_ACTIVITY_CLEAR_TASK clears the current task, including this activity, so only
            // the no-intent case needs an explicit finish().
            if (MyChartManager.isEpicSubmittedApp()) {
                Intent mainIntent = MyChartManager.getMainActivityIntentInternal(this);
                if (mainIntent != null) {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                } else {
                    finish();
                }
                // The home feed is marked invalid here and in the affiliate branch, but not on the
                // login path.
                IHomePageComponentAPI homePageComponentAPI =
                        ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
                if (homePageComponentAPI != null) {
                    homePageComponentAPI.notifyFeedInvalidated(this);
                }
            } else if (WebServer.isAffiliateOrgId(orgId)) {
                //It's an affiliated organization; launch home.
                IHomePageComponentAPI homePageComponentAPI =
                        ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
                if (homePageComponentAPI != null) {
                    homePageComponentAPI.notifyFeedInvalidated(this);
                }
                // The negative button does nothing; dismissing the dialog by any means reaches
                // onDismiss, which finishes this activity.
                DialogUtil.showDialog(this, 0, R.string.wp_notification_already_logged_in, 0, 0, false, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        Intent mainIntent = MyChartManager.getMainActivityIntentInternal(NotificationActivity.this);
                        if (mainIntent != null) {
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                        }
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        NotificationActivity.this.onDismiss(dialogInterface);
                    }
                });
            } else {
                //We're logged into the wrong patient; log out.
                DialogUtil.showDialog(this, 0, R.string.wp_pn_wrong_org_logout_android, 0, 0, false, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, int which) {
                        //Transform it to the main ID before storing.
                        PendingNotificationState.getInstance().setOrgId(resolveOrgId(orgId));
                        DeviceUtils.logOut(NotificationActivity.this, false, false);
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        NotificationActivity.this.onDismiss(dialogInterface);
                    }
                });
            }
        }
    }

    private void launchMainActivityIfRoot() {
        // isTaskRoot is true when no other activity sits below this one in its task.
        if (isTaskRoot()) {
            startActivity(MyChartManager.getLaunchIntent(this));
        }
    }

    public final boolean handleArrivedAppointment(Intent intent) {
        String id = intent.getStringExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt");
        // A non-empty arrived-appointment id is reported to AppointmentLocationManager, and
        // returning true ends onCreate's chain; finishOnResume stays true.
        if (!TextUtil.isNullOrEmpty(id)) {
            MonitoredForArrivalAppointment arrivedAppt = new MonitoredForArrivalAppointment(id);
            AppointmentLocationManager.onAppointmentArrived(arrivedAppt);
            return true;
        }
        return false;
    }

    public final boolean handleApplicationErrorNotification(Intent intent) {
        // The ApplicationError step only stores the resolved org id when the user is not fully
        // authenticated; the RemoteMessage step below runs whatever this flag is.
        if (intent.getBooleanExtra("ApplicationError", false)) {
            if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
                String orgIdStr = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid");
                if (!TextUtil.isNullOrEmpty(orgIdStr)) {
                    //Transform to the main orgId before storing.
                    PendingNotificationState.getInstance().setOrgId(resolveOrgId(orgIdStr));
                }
            }
        }

        RemoteMessage remoteMessage = intent.getParcelableExtra("epic.mychart.android.library.utilities.NotificationUtil#remotemessage");
        if (remoteMessage != null) {
            WPAPIDeepLinkExecuteResult wpapiDeepLinkExecuteResult = DeepLinkManager.executePushNotification(this, remoteMessage);
            // On an organization mismatch the activity is kept open instead of finishing in
            // onResume.
            if (wpapiDeepLinkExecuteResult == WPAPIDeepLinkExecuteResult.ExecuteFailedMismatchedOrganization) {
                finishOnResume = false;
            }

            // True whenever a RemoteMessage was present, whatever the execute result.
            return true;
        }

        return false;
    }

    /**
     * Executes the deep link for the push notification, loading its details from the server when an ID is present.
     */
    public final void handleDeepLinkNotification(Intent intent) {
        // The org id is resolved up front; a null or empty extra passes through resolveOrgId
        // unchanged.
        String notificationId = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver");
        String orgId = resolveOrgId(intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid"));
        Map<DeepLinkParam, Object> paramMap = new HashMap<>();
        // The push context and a data loader are added only when a server notification id exists;
        // the alert provider and org id are always added.
        if (!TextUtil.isNullOrEmpty(notificationId)) {
            DeepLinkContext deepLinkContext = DeepLinkContext.PushNotification;
            deepLinkContext.setId(notificationId);
            paramMap.put(DeepLinkParam.Context, deepLinkContext);
            PushNotificationDeepLinkLoader dataLoader = new PushNotificationDeepLinkLoader(notificationId, null, null);
            paramMap.put(DeepLinkParam.DataLoader, dataLoader);
        }
        PushOrgMismatchAlertProvider alertProvider = new PushOrgMismatchAlertProvider(orgId);
        paramMap.put(DeepLinkParam.AlertProvider, alertProvider);
        paramMap.put(DeepLinkParam.OrgId, orgId);

        Set<DeepLinkOption> options = new HashSet<>();
        options.add(DeepLinkOption.PreventSwitchOrgsOnLoginPage);
        options.add(DeepLinkOption.RetrieveExtraDataFromServer);
        options.add(DeepLinkOption.ShowAlertForMismatchedOrg);
        options.add(DeepLinkOption.ExternalDeepLink);
        options.add(DeepLinkOption.AwaitSecurity);
        // The URL argument is null, so this call gets only paramMap and the options set built
        // above.
        DeepLinkManager.executeUrlWithParamsAndOptions(this, null, paramMap, options);
    }

    /**
     * This and the other empty or false-returning hooks below mean the activity shows no content
     * of its own and keeps no retained state.
     */
    @Override
    public void prepareContent() {

    }

    @Override
    public boolean isDataAvailable() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onDataUnavailable() {

    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreRetainedState(Object retainedState) {
        return false;
    }

    @Override
    public void saveState(Bundle outState){
        //Prevent the parent from automatically calling this implementation.
    }

    /**
     * Both dialog listeners forward here; the isFinishing check avoids calling finish() a second
     * time.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        //Prevent the parent from automatically calling this implementation.
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paths that left finishOnResume true, such as the arrived-appointment path, close the
        // activity on its first resume.
        if (!isFinishing() && finishOnResume) {
            finish();
        }
    }

    /**
     * The arguments are passed to StringUtils.areAffiliates in reversed order: talOrgCheck first,
     * then excelOrgCheck.
     */
    public static boolean areOrgsAffiliated(String excelOrgCheck, String talOrgCheck) {
        return StringUtils.areAffiliates(talOrgCheck, excelOrgCheck);
    }

    /**
     * Determines whether an org ID matches any of the existing org IDs in the Preferred OrgID's
     * list in WebServerPreferences. If there isn't a direct match, then it checks to see whether
     * the org ID is an "affiliate" of any existing IDs in the list. If still no matches, we will
     * simply return the passed-in orgID as the org to use.
     *
     * @return for use in the deep link handling code path, this is a tool to resolve the suborg
     *              to its main org for logging in and using That Patient.
     */
    public static String resolveOrgId(String inputOrgID) {
        // A null or empty id is returned as is, without reading the preferences.
        if (TextUtil.isNullOrEmpty(inputOrgID)) return inputOrgID;

        List<String> preferredOrgIds = WebServerPreferences.getPreferredOrgIds();
        String baseOrgId = StringUtils.getBaseOrgId(inputOrgID);
        // An exact match on the base org id wins and returns the base id, not the input.
        if (preferredOrgIds.contains(baseOrgId)) {
            return baseOrgId;

        } else {
            // Given an opened orgId, if that orgid is an affiliate of any preferredOrgId, then
            // use that preferred orgId instead. If no match is found, simply return the opened orgid.
            Optional<String> preferredOrgId = preferredOrgIds
                    .stream()
                    .filter(orgId -> areOrgsAffiliated(inputOrgID, orgId))
                    .findFirst();
            // Affiliation is tested against the original input, not its base id, and the first
            // non-empty preferred id in list order is returned.
            if (preferredOrgId.isPresent() && !TextUtil.isNullOrEmpty((preferredOrgId.get()))) {
                return preferredOrgId.get();
            }
        }

        // With no match the original input is returned, not its base id.
        return inputOrgID;
    }
}
