/*
 * Implements many component-API interfaces so that other modules can reach this library's features
 * through one object. Most methods delegate to static helpers such as SessionContext, WebServer,
 * DeviceStorage, SecondaryLoginHelper, PreloginHelper and MyChartManager, which hold the shared
 * session, the current server and the device storage. Several intent factories first run the
 * matching hasAccess check and return null unless it gives ACCESS_ALLOWED. Web-view features go
 * through buildWebArgs and then either buildWebViewBundle or MyChartWebViewFragment.newInstance.
 * Biometric setup, phonebook loading and prominent disclosures are asynchronous, and they report
 * back through listeners using the static helpers at the end of the class.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019;
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.authentication.models.LoadPhonebookEntriesResponse;
import com.brivitra.patientengagement.core.component.ApplicationType;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IBillingComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHealthSummaryBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMedicationsBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.INativeMessagesComponentAPI;
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkContext;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.locales.LocaleSettings;
import com.brivitra.patientengagement.core.locales.PELocale;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.permissions.IOnProminentDisclosuresCompleted;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.session.theme.IBrandedAssetsProvider;
import com.brivitra.patientengagement.core.session.theme.IBrandedColorProvider;
import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.ErrorUtil;
import com.brivitra.patientengagement.core.utilities.PrintUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.utilities.file.IOnDownloadFileListener;
import com.brivitra.patientengagement.core.utilities.tooltips.ToolTipManager;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.homepage.header.ValueUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.accountsettings.BiometricSetupHelper;
import epic.mychart.android.library.accountsettings.PasswordChangeActivity;
import epic.mychart.android.library.accountsettings.accountsettings.passcode.PasscodeCapturedWorkflowView;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.classes.WPAPIActivity;
import epic.mychart.android.library.api.classes.WPAPIApplication;
import epic.mychart.android.library.api.classes.WPAPIUserManager;
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.listeners.IWPProminentDisclosureListener;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.billing.BillingFragmentManager;
import epic.mychart.android.library.community.CommunityUpdateChecker;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.PortraitBitmapDrawable;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.AccessResult;
import epic.mychart.android.library.general.AuditEvent;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.DefaultTheme;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.general.theme.BrandedColorsMap;
import epic.mychart.android.library.general.theme.BrandedTheme;
import epic.mychart.android.library.general.theme.ThemeLoader;
import epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity;
import epic.mychart.android.library.healthlinks.GoogleFitSyncScheduler;
import epic.mychart.android.library.healthlinks.HealthConnectUtils;
import epic.mychart.android.library.healthsummary.HealthIssuesFragment;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.locales.LocaleConstants;
import epic.mychart.android.library.medications.MedicationsFragmentManager;
import epic.mychart.android.library.medications.MedicationsListFragment;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.preferences.MyChartPreferencesActivity;
import epic.mychart.android.library.prelogin.AccountManagementWebViewActivity;
import epic.mychart.android.library.prelogin.PreferredProvidersActivity;
import epic.mychart.android.library.prelogin.PreloginHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.prelogin.organizationSelection.OrgSelectionActivity;
import epic.mychart.android.library.prelogin.phonebook.PhonebookCache;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.ProviderDetailView;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.timer.IdleTimeoutManager;
import epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import kotlin.Unit;

public class MyChartRefComponentAPI implements IMyChartRefComponentAPI, IQuestionnairesBridgingComponentAPI,
                                               IAppointmentComponentAPI,IHealthSummaryBridgingComponentAPI,
                                               ITestResultDetailComponentAPI, IMedicationsBridgingComponentAPI, IH2GManageMyAccountComponentAPI,
                                               IApplicationComponentAPI, IH2GOrgPopupComponentAPI, INativeMessagesComponentAPI, IBillingComponentAPI,
                                               IAuthenticationComponentHostingApplication
{

    //
    // ITestResultDetailComponentAPI overrides
    //

    @Nullable
    @Override
    public Intent getTestResultDetailIntent(@NonNull PatientContext context, @Nullable EncounterContext encounterContext,
                                            @NonNull Context currentContext,
                                            @NonNull String id, @NonNull String testResultName,
                                            @Nullable IOrganizationInfo fromOrganizationInfo,
                                            @Nullable String appointmentId, @Nullable String overrideTitle,
                                            boolean logencountercsn) {
        // Access is checked before anything else, and a denial returns null rather than throwing,
        // so callers must handle a null intent. A context with no patient or no organization gets
        // NOT_AUTHENTICATED here.
        if (hasAccessToTestResultDetails(context, fromOrganizationInfo) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // dxr is true only when the source organization's link type equals the Dxr value. The same
        // condition lets hasAccessToTestResultDetails allow access without the LABDETAILS security
        // point.
        boolean dxr = false;
        if (fromOrganizationInfo != null) {
            dxr = fromOrganizationInfo.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue();
        }
        if (context.getPatient() == null) {
            return null;
        }
        // The patient is cast to IPEPatientIndex to get the index the activity is created with. A
        // patient object that does not implement that interface would throw ClassCastException
        // here.
        Intent intent = TestResultDetailActivity.createIntent(currentContext, ((IPEPatientIndex) context.getPatient()).getPatientIndex(),
                                                    id, appointmentId,dxr);
        // createIntent may return null, so extras are only attached to a real intent. The id goes
        // both into createIntent and into the "id" extra.
        if (intent != null) {
            intent.putExtra("patientContext", context);
            intent.putExtra("encounterContext", encounterContext);
            intent.putExtra("id", id);
            // An empty OrganizationInfo is stored when no source organization is given, so the
            // "fromOrganization" extra is never null.
            intent.putExtra("fromOrganization", fromOrganizationInfo != null ? new OrganizationInfo(fromOrganizationInfo) : new OrganizationInfo());
            intent.putExtra("testResultName", testResultName);
            intent.putExtra("activityTitle", overrideTitle);
            intent.putExtra("logencountercsn", logencountercsn);
        }

        return intent;
    }

    @Override
    public Bundle getFragmentArgumentsForBilling(Context applicationContext, String match, @Nullable List<Parameter> sbos) {
        // Passing a null patient context makes buildWebArgs fall back to the session's current
        // patient context whenever the user counts as patient-controlled.
        return getFragmentArgumentsForBilling(applicationContext, match, null, sbos);
    }

    @Override
    public Bundle getFragmentArgumentsForBilling(Context applicationContext, String match, @Nullable PatientContext patientContext, @Nullable List<Parameter> sbos) {
        // buildWebArgs returns null when there is no current server or no user context for it, and
        // that null is passed straight back to the caller.
        MyChartWebArgs myChartwebArgs = buildWebArgs(match, patientContext, sbos);
        if (myChartwebArgs == null) {
            return null;
        }
        BaseFeatureType featureType = BaseFeatureType.BILLING_ACCOUNTS_LIST;
        // The title is the feature type's name for the given context. Choosing
        // BILLING_ACCOUNTS_LIST is also what makes buildWebViewBundle pick BillingFragmentManager.
        return buildWebViewBundle(featureType.getName(applicationContext), myChartwebArgs, featureType);
    }

    @Override
    public Bundle getFragmentArgumentsForEstimates(final Context applicationContext, String match, @Nullable PatientContext patientContext, @Nullable List<Parameter> sbos) {
        MyChartWebArgs myChartwebArgs = buildWebArgs(match, patientContext, sbos);
        if (myChartwebArgs == null) {
            return null;
        }
        BaseFeatureType featureType = BaseFeatureType.PATIENT_ESTIMATES;
        // PATIENT_ESTIMATES is not BILLING_ACCOUNTS_LIST, so the bundle carries the plain
        // MyChartWebViewFragmentManager.
        return buildWebViewBundle(featureType.getName(applicationContext), myChartwebArgs, featureType);
    }

    /**
     * Builds web-view arguments for the activity named by match. The user counts as
     * patient-controlled when the current server has HOME_PAGE or the current person is a patient.
     * In that case the explicit patient context, or else the session's, is attached; otherwise the
     * patient is null. For example, a server without HOME_PAGE and a non-patient current person
     * give null even when patientContext is passed.
     */
    public final MyChartWebArgs buildWebArgs(String match, @Nullable PatientContext patientContext, @Nullable List<Parameter> sbos) {
        // The user context is looked up for the current server and session. A null result or a
        // null current server yields null.
        UserContext user = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrent());
        if (user == null || WebServer.currentServer == null) {
            return null;
        }
        MyChartWebArgs myChartwebArgs;
        // Because of short-circuit evaluation, SessionContext.getCurrentPerson() is only consulted
        // when the server lacks HOME_PAGE.
        boolean userIsPatientControlled = WebServer.currentServer.isFeatureAvailable(SupportedFeature.HOME_PAGE) || (SessionContext.getCurrentPerson()).isPatient();
        if (userIsPatientControlled) {
            if (patientContext != null) {
                myChartwebArgs = new MyChartWebArgs(user, patientContext, match, sbos);
            } else {
                myChartwebArgs = new MyChartWebArgs(user, SessionContext.getCurrentPatientContext(), match, sbos);
            }
        } else {
            myChartwebArgs = new MyChartWebArgs(user, null, match, sbos);
        }
        return myChartwebArgs;
    }

    /**
     * Packs the web-view arguments, title, manager, button style and refresh flag under fixed
     * string keys. These key strings must stay in step with whatever reads this bundle.
     */
    public final Bundle buildWebViewBundle(String title, MyChartWebArgs myChartwebArgs, BaseFeatureType featureType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MyChartWebViewFragment.KEY_WEBVIEW_ARGS", myChartwebArgs);
        bundle.putString("MyChartWebViewFragment.KEY_TITLE", title);
        MyChartWebViewFragmentManager manager;
        if (featureType == BaseFeatureType.BILLING_ACCOUNTS_LIST) {
            manager = new BillingFragmentManager();
        } else {
            manager = new MyChartWebViewFragmentManager();
        }
        // The manager is stored as its Class plus the bundle from getArgs(), not as an instance.
        bundle.putSerializable("MyChartWebViewFragment.KEY_MANAGER_CLASS", manager.getClass());
        bundle.putBundle("MyChartWebViewFragment.KEY_MANAGER_ARGS", manager.getArgs());
        bundle.putInt("MyChartWebViewFragment.KEY_BUTTON_STYLE", MyChartWebViewFragment.ButtonStyle.CLOSE.getValue());
        // Every bundle built here asks for alerts and the home page feed to be refreshed.
        bundle.putBoolean("MyChartWebViewFragment.KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED", true);
        return bundle;
    }

    @Override
    public MyChartWebViewFragment getBillingFragment(final Context applicationContext) {
        // Delegates with a null patient context, so the session's current patient context applies
        // when the user is patient-controlled.
        return getBillingFragment(applicationContext, null);

    }

    @Override
    public MyChartWebViewFragment getBillingFragment(Context applicationContext, PatientContext patientContext) {
        // "accounts" is the match name for the billing page. A null from buildWebArgs (no server
        // or no user context) makes this return null instead of a fragment.
        MyChartWebArgs myChartwebArgs = buildWebArgs("accounts", patientContext, null);
        if (myChartwebArgs == null) {
            return null;
        }
        return MyChartWebViewFragment.newInstance(myChartwebArgs, new BillingFragmentManager(), BaseFeatureType.BILLING_ACCOUNTS_LIST.getName(applicationContext), MyChartWebViewFragment.ButtonStyle.CLOSE, true);
    }

    @Override
    public MyChartWebViewFragment getEstimatesFragment(final Context applicationContext) {
        return getEstimatesFragment(applicationContext, null);

    }

    @Override
    public MyChartWebViewFragment getEstimatesFragment(Context applicationContext, PatientContext patientContext) {
        MyChartWebArgs myChartwebArgs = buildWebArgs("patientestimates", patientContext, null);
        if (myChartwebArgs == null) {
            return null;
        }
        // Unlike billing, estimates pass a null manager to newInstance.
        return MyChartWebViewFragment.newInstance(myChartwebArgs, null, BaseFeatureType.PATIENT_ESTIMATES.getName(applicationContext), MyChartWebViewFragment.ButtonStyle.CLOSE, true);
    }

    @Override
    public Intent getPatientAssignedQuestionnaireActivityIntent(@NonNull PatientContext patientContext,
                                                                @NonNull Context applicationContext,
                                                                @NonNull String id,
                                                                @NonNull String title,
                                                                @NonNull String url) {
        // Only the presence of a patient and an organization is checked; no security point is
        // needed.
        if (hasAccessForQuestionnaireActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return PatientAssignedQuestionnaireWebViewActivity.createIntent(applicationContext, id, title, url);
    }

    @Override
    public Intent getHealthAdvisoryActivityIntent(@NonNull PatientContext patientContext,
                                                  @NonNull Context applicationContext,
                                                  @NonNull String id,
                                                  @NonNull String title,
                                                  @NonNull String appointmentId,
                                                  @Nullable String orgId) {
        // Needs the HEALTHREMINDERS security point and the server's MARK_HMTOPIC_COMPLETE feature;
        // otherwise null is returned.
        if (hasAccessForHealthAdvisoryActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return HealthAdvisoryMarkCompleteActivity.createIntent(applicationContext, id,
                                                     title, appointmentId, orgId);
    }

    @Override
    public ComponentAccessResult hasAccessForQuestionnaireActivity(@NonNull PatientContext patientContext) {
        // Questionnaires need nothing beyond an authenticated patient context with both a patient
        // and an organization.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult hasAccessForHealthAdvisoryActivity(@NonNull PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // The checks run in a fixed order, so a patient lacking both HEALTHREMINDERS and the
        // server feature is reported as MISSING_SECURITY, not MISSING_SERVER_UPDATE.
        if (!patientContext.getPatient().hasSecurityPoint("HEALTHREMINDERS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        if (!patientContext.getOrganization().isFeatureAvailable(SupportedFeature.MARK_HMTOPIC_COMPLETE)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult hasAccessForEcheckinActivity(@Nullable PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        if (!patientContext.getPatient().hasSecurityPoint("ECHECKIN")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Applies the same patient-controlled rule as buildWebArgs. When a patient is supplied and
     * either the server has HOME_PAGE or the current person is a patient, the patient's security
     * points are checked; otherwise the user's are. Any one of ACCOUNTINQUIRY, HBACCOUNTINQUIRY or
     * SBOACCOUNTINQUIRY grants access.
     */
    @Override
    public ComponentAccessResult hasAccessForBilling(@Nullable PatientContext patientContext) {
        UserContext userContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrent());
        if (userContext == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        IPEPerson user = userContext.getUser();
        IPEOrganization organization = userContext.getOrganization();
        if (user == null || organization == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        WebServer currentServer = WebServer.currentServer;
        if (currentServer == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        boolean hasHomePage = currentServer.isFeatureAvailable(SupportedFeature.HOME_PAGE);
        IPEPerson patient = patientContext != null ? patientContext.getPatient() : null;
        // Example: with a supplied patient, a server without HOME_PAGE and a non-patient current
        // person, the else branch runs and the user's own security points decide.
        if (patient != null && (hasHomePage || SessionContext.getCurrentPerson().isPatient())) {
            if (!patient.hasSecurityPoint("ACCOUNTINQUIRY") && !patient.hasSecurityPoint("HBACCOUNTINQUIRY")
                    && !patient.hasSecurityPoint("SBOACCOUNTINQUIRY")) {
                return ComponentAccessResult.MISSING_SECURITY;
            }
        } else if (!user.hasSecurityPoint("ACCOUNTINQUIRY") && !user.hasSecurityPoint("HBACCOUNTINQUIRY")
                && !user.hasSecurityPoint("SBOACCOUNTINQUIRY")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult hasAccessForEstimates(@Nullable PatientContext patientContext) {
        UserContext userContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrent());
        if (userContext == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        IPEPerson user = userContext.getUser();
        IPEOrganization organization = userContext.getOrganization();
        if (user == null || organization == null || WebServer.currentServer == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // The service and the web app flag are checked before any security point, so a server
        // lacking estimates gives MISSING_SERVER_UPDATE even when the user lacks PATIENTESTIMATES.
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2017.PATIENT_ESTIMATES)
                || !WebAppLoginHelper.isPatientEstimatesEnabled()) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        // After that, the patient-or-user choice matches hasAccessForBilling, with the single
        // PATIENTESTIMATES point.
        IPEPerson patient = patientContext != null ? patientContext.getPatient() : null;
        boolean hasHomePage = WebServer.currentServer.isFeatureAvailable(SupportedFeature.HOME_PAGE);
        if (patient != null && (hasHomePage || SessionContext.getCurrentPerson().isPatient())) {
            if (!patient.hasSecurityPoint("PATIENTESTIMATES")) {
                return ComponentAccessResult.MISSING_SECURITY;
            }
        } else if (!user.hasSecurityPoint("PATIENTESTIMATES")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult hasAccessForWebScheduling() {
        // Uses no patient context. Web scheduling being unavailable is reported as
        // MISSING_SECURITY.
        if (!AppointmentService.isWebSchedulingAvailable()) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult hasAccessForVideoVisitScheduling(@Nullable PatientContext patientContext) {
        // Access is decided by running the on-demand video visit deep link, built with a null
        // organization, through DeepLinkManager.checkAccess against the current session. Any
        // denial maps to NOT_AUTHENTICATED.
        WPAPIActivityIdentifier identifier = new WPAPIActivityIdentifier.OnDemandVideoVisit(null);
        // A null deep-link URL becomes an empty string, which is then passed to the access check.
        String deepLinkUrl = identifier.deepLinkUrl() == null ? "" : identifier.deepLinkUrl();
        if (deepLinkUrl == null || SessionContext.getCurrent() == null) {
            return ComponentAccessResult.UNKNOWN_ERROR;
        }
        if (DeepLinkManager.checkAccess(deepLinkUrl, SessionContext.getCurrent()) == AccessResult.ACCESS_ALLOWED) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        return ComponentAccessResult.NOT_AUTHENTICATED;
    }

    @Override
    public Context getAppContext() {
        return MyChartManager.applicationContext;
    }

    @Override
    public Application getApplication() {
        // Throws NullPointerException if MyChartManager.application has not been set yet.
        return Objects.requireNonNull(MyChartManager.application);
    }

    @Override
    public String getApplicationKey() {
        return MyChartManager.getApplicationKey();
    }

    /**
     * Builds the key list in order: two fixed keys, then "MYCHART ANDROID MAIN APP ONLY" when the
     * Application component exists and is neither self- nor Epic-submitted, then the component's
     * own key when it is not blank. With no Application component registered, only the two fixed
     * keys come back.
     */
    @Override
    public List<String> getApplicationKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("MYCHART");
        keys.add("MYCHART ANDROID");
        // The Application component is looked up through the provider at each call rather than
        // cached.
        IApplicationComponentAPI appComponentApi = (IApplicationComponentAPI) ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        String customerKey = null;
        if (appComponentApi != null) {
            if (!appComponentApi.isSelfSubmittedApp() && !appComponentApi.isEpicSubmittedApp()) {
                keys.add("MYCHART ANDROID MAIN APP ONLY");
            }
        }

        if (appComponentApi != null) {
            customerKey = appComponentApi.getApplicationKey();
        }

        // A null or whitespace-only key from the component is not added.
        if (!StringUtils.isNullOrWhiteSpace(customerKey)) {
            keys.add(customerKey);
        }

        return keys;
    }

    @Override
    public ApplicationType getApplicationType() {
        return ApplicationType.MyChart;
    }

    @Override
    public String getApplicationId() {
        // Branded apps report the app id from MyChartManager; any other app reports the fixed id
        // "2".
        return isBrandedApp() ? MyChartManager.getAppId() : "2";
    }

    @Override
    public PELocale getCommandLocale() {
        return LocaleUtil.getCommandLocale();
    }

    @Override
    public PELocale getCurrencyFormatterLocale() {
        return LocaleUtil.getCurrencyFormatterLocale();
    }

    @Override
    public PELocale getFormatterLocale() {
        return LocaleUtil.getFormatterLocale();
    }

    @Override
    public PELocale getCurrentLocale() {
        return LocaleUtil.getCurrentPELocale();
    }

    @Override
    public Context getCurrentLocaleAwareContext(@NonNull Context context) { return LocaleUtil.getCurrentLocaleAwareContext(context); }

    @Override
    public PELocale getCurrentLocaleOverride() {
        return LocaleUtil.getCurrentLocaleOverride();
    }

    @Override
    public PELocale getServerLocale() {
        return LocaleUtil.getServerLocale();
    }

    @Override
    public boolean isOrderMonthWeekday() {
        return LocaleUtil.isOrderMonthWeekday();
    }

    @Override
    public PELocale getDefaultLocale() {
        return LocaleUtil.getDefaultLocale();
    }

    @Override
    public String getLocaleSettingsDebugDescription(Context context, boolean includeDetails) {
        // Locale settings may be unavailable for debugging, in which case a fixed message is
        // returned instead of a description.
        LocaleSettings localeSettings = LocaleUtil.getCurrentLocaleSettingsForDebug();
        if (localeSettings != null) {
            return localeSettings.getDebugDescription(context, includeDetails);
        }
        return "Server locale settings not available";
    }

    @Override
    public Boolean isLanguagePickerAvailable(@NonNull Context context) {
        return StoredLocaleUtil.shouldShowLocalePicker(context);
    }

    @Override
    public Intent getLanguagePickerIntent(@NonNull Context currentContext,
                                                      @Nullable UserContext userContext) {
        return ComponentActivity.createLanguagePickerIntent(currentContext, LocaleConstants.getLocaleForUser(userContext));
    }

    @Override
    public void applyStoredPreferredLocale(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry){
        StoredLocaleUtil.applyStoredLocale(context, phonebookEntry);
    }

    @Override
    public String getPrivacyPolicyURL() {
        return MyChartManager.getPrivacyPolicyURL();
    }

    @Override
    public boolean getEulaAccepted(@NonNull Context context) {
        // The EULA counts as accepted without asking only when the branding resource says to skip
        // it and the app is self-submitted. Otherwise the stored preference decides, and it
        // defaults to false.
        boolean shouldSkip = context.getResources().getBoolean(R.bool.Branding_New_Login_Page_Skip_EULA);
        if (shouldSkip && isSelfSubmittedApp()) {
            return true;
        } else return PreferenceUtils.getBoolean("Preference_EULAAccepted_01", false);
    }

    @Override
    public void setEulaAccepted() {
        DeviceStorage.markEulaAccepted();
    }

    @Override
    public boolean getShouldHideEulaCheckbox() {
        // Non-branded apps never hide the checkbox; branded apps read the branding resource.
        if (!isBrandedApp()) {
            return false;
        }
        return getApplication().getResources().getBoolean(R.bool.Branding_Hide_Eula_Checkbox);
    }

    @Override
    public boolean shouldHideToolBar() {
        return MyChartManager.shouldHideToolBar();
    }

    @Override
    public IPETheme convertLegacyCacheStringToTheme(String legacyCacheString){
        return ThemeLoader.parseTheme(legacyCacheString);
    }

    @Override
    public String getLegacyCacheStringForTheme(IPETheme iPetheme){
        return  ThemeLoader.getSerializedTheme(iPetheme);
    }

    @Override
    public IPETheme getMyChartTheme(final String responseString, IBrandedColorProvider iBrandedColorProvider, IBrandedAssetsProvider iBrandedAssetsProvider, ICardStyle iCardStyle, ICardStyle iCardStyle1, List list){
        return new BrandedTheme(responseString, iBrandedColorProvider, iBrandedAssetsProvider,iCardStyle,iCardStyle1, list);
    }

    @Override
    public IPETheme getDefaultTheme(){
        return DefaultTheme.get();
    }

    @Override
    public int getBrandingWelcomeLogo() {
        return R.drawable.branding_splash_logo;
    }

    @Override
    public int getBrandingLoginLogo() {
        return R.drawable.branding_login_banner;
    }

    @Override
    public Drawable getBrandingSplashImage() {
        // ResourcesCompat.getDrawable is given a null theme, and the result may be null.
        return ResourcesCompat.getDrawable(getAppContext().getResources(), R.drawable.branding_splash_background, null);
    }


    @Override
    public String getAppDisplayName(@NonNull Context context) {
        // A null context is tolerated despite the annotation and gives an empty name.
        return context == null ? "" : context.getString(R.string.app_name);
    }

    @Override
    public String getAppLaunchScheme(@NonNull Context context) {
        // A null context gives null rather than a scheme.
        if (context == null) {
            return null;
        }

        return context.getResources().getString(R.string.Branding_Launch_Scheme);
    }

    @Override
    public boolean isBrandedApp() {
        return MyChartManager.isBrandedApp();
    }

    @Override
    public boolean hasAppPreferencesIntent(Context context) {
        // Whether app preferences exist is a branding resource flag, so it depends only on the
        // build's resources.
        return context.getResources().getBoolean(R.bool.Branding_Enable_App_Preferences);
    }

    @Override
    public void launchPlayStoreForAppUpdate(@NonNull Activity currentActivity) {
        DeviceUtils.openPlayStore(currentActivity);
    }
    @Override
    public Intent getAppPreferencesIntent(@NonNull Context currentContext) {
        // Returns null when the branding flag turns app preferences off, so callers must check
        // before starting the activity.
        if (!hasAppPreferencesIntent(currentContext)) {
            return null;
        }
        return new Intent(currentContext,MyChartPreferencesActivity.class);
    }

    @Override
    public Intent getMainActivityIntent(@NonNull Context context, @Nullable IDeepLink deepLink) {
        return MyChartManager.getMainActivityIntentInternal(context, deepLink);
    }

    /**
     * Finishes feature loading for every patient of the current user: LOADING becomes FAILED,
     * PARTIALLY_LOADED becomes FULLY_LOADED, and other statuses are left alone. Returns early when
     * there is no user context or no patient list.
     */
    @Override
    public void setAllFeaturesAsDone() {
        UserContext userContext = getCurrentUserContext();
        if (userContext == null) {
            return;
        }

        List<IPEPatient> patients = getCurrentUserContext().getPatients();
        if (patients == null) {
            return;
        }

        // Tracks whether any status changed, so the broadcast below is only sent when something
        // moved.
        boolean updateNeeded = false;
        for (IPEPatient patient : patients) {
            IAuthenticationComponentAPI.FeatureLoadStatus status = patient.getFeatureLoadStatus();
            if (status == IAuthenticationComponentAPI.FeatureLoadStatus.LOADING) {
                patient.updateFeatureLoadStatus(IAuthenticationComponentAPI.FeatureLoadStatus.FAILED);
                updateNeeded = true;
            } else if (status == IAuthenticationComponentAPI.FeatureLoadStatus.PARTIALLY_LOADED) {
                patient.updateFeatureLoadStatus(IAuthenticationComponentAPI.FeatureLoadStatus.FULLY_LOADED);
                updateNeeded = true;
            }
        }

        // The patient list is written back to ContextProvider even when no status changed.
        ContextProvider.get().updatePatients(WebServer.currentServer, userContext.getUser(), patients);

        // Listeners registered for "patientAccessesUpdated" are told only when at least one
        // patient's status was rewritten.
        if (updateNeeded) {
            BroadcastManager.sendLocalBroadcast(getAppContext(), new Intent("patientAccessesUpdated"));
        }
    }

    @Override
    public String getDeviceUId() {
        return DeviceStorage.getOrCreateDeviceId();
    }

    @Override
    public String getDeviceName() {
        return DeviceStorage.getDeviceName();
    }

    @Override
    public boolean isPrintingSupported() {
        // Printing needs an active session; with none, it is reported as unsupported.
        if (SessionContext.getCurrent() == null) {
            return false;
        }

        return PrintUtil.Companion.userHasAccessToPrinting(SessionContext.getCurrent());
    }

    @Override
    public boolean isCommunityManageMyAccountsFeatureAvailable() {
        return CommunityUtil.canManageExternalAccounts();
    }

    @Override
    public boolean canSupportH2GPPWorkflowUpdate() {
        return CommunityUtil.isWorkflowUpdateEnabled();
    }

    @Override
    public boolean canAsynLoadingExternalData() {
        return CommunityUtil.isAsyncLoadingEnabled();
    }


    @Nullable
    @Override
    public Intent getCommunityRefreshActivityIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, CommunityUpdateContext communityUpdateContext) {
        // A missing patient or organization gives null instead of an intent.
        if(patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null){
            return null;
        }
        // A null update context defaults to MANAGEMYACCOUNT.
        return CommunityUtil.createManageMyAccountsIntent(applicationContext, (communityUpdateContext == null ? CommunityUpdateContext.MANAGEMYACCOUNT:communityUpdateContext));
    }

    @Override
    public void launchCommunityLoadingStatusRequest(Context context) {
        CommunityUpdateChecker.checkForUpdates(context);
    }

    @Override
    public void setFeatureIsCurrentlyCheckingStatus(String patientId) {
        CommunityUpdateChecker.getInstance().setLastUpdateId(patientId);
    }

    @Override
    public void clearCookiesInDomain(@NonNull String withDomain, boolean preserveMyChartCookies) {
        UrlUtil.clearCookies(withDomain, true);
    }

    @Override
    public void incrementLoginCounter() {
        DeviceStorage.incrementLoginCount();
    }

    @Override
    public boolean getHealthConnectBackgroundAccessCardDismissed() {
        return HealthConnectUtils.isBackgroundAccessCardDismissed();
    }

    @Override
    public void setHealthConnectBackgroundAccessCardDismissed(boolean isDismissed) {
        HealthConnectUtils.setBackgroundAccessCardDismissed(isDismissed);
    }

    @Override
    public HealthConnectBackgroundAccessStatus getHealthConnectBackgroundAccessStatus() {
        return HealthConnectUtils.getBackgroundAccessStatus();
    }

    @Override
    public void updateHealthConnectBackgroundAccessStatus(androidx.activity.ComponentActivity componentActivity, boolean shouldPromptForBackgroundAccess) {
        HealthConnectUtils.updateBackgroundAccessStatus(componentActivity, shouldPromptForBackgroundAccess);
    }

    /**
     * Returns false when there is no current server. Branded apps need both the branding resource
     * and the server's PATIENT_ACCESS_UPDATES feature; other apps need only the feature.
     */
    @Override
    public Boolean hasDynamicPatientAccessList(@NonNull Context context){
        WebServer currentWebServer = WebServer.currentServer;
        if (currentWebServer == null) {
            return false;
        }
        if (MyChartManager.isBrandedApp()) {
            return context.getResources().getBoolean(R.bool.Branding_Use_Dynamic_Patient_Access_List) && currentWebServer.isFeatureAvailable(SupportedFeature.PATIENT_ACCESS_UPDATES);
        }
        return currentWebServer.isFeatureAvailable(SupportedFeature.PATIENT_ACCESS_UPDATES);
    }

    @Override
    public boolean isInternalBuild() {
        return false;
    }

    /**
     * Shows an alert with an "open camera" button, which starts the QR scanner through
     * openOrgSelectionFromScan, and a cancel button, which dismisses the fragment.
     */
    @Override
    public void scanOrgSelectQRCode(@NonNull Context context) {
        AlertUtil.AlertDialogFragment fragment = AlertUtil.makeAlertFragment(context, getDefaultTheme(),
                                                                   context.getString(R.string.wp_org_selection_scan_qr_code_title),
                                                                   context.getString(R.string.wp_org_selection_scan_qr_code_message_android),
                                                                   true);
        fragment.addNeutralButton(context.getString(R.string.wp_org_selection_scan_qr_open_camera),
                                  (dialog, which) -> openOrgSelectionFromScan(context, dialog, which)
                                  );

        fragment.addNegativeButton(context.getString(R.string.wp_generic_cancel),
                                   (dialog, which) -> dismissAlertFragment(fragment, dialog, which)
                                  );

        // The context must be a FragmentActivity because it is cast to get the fragment manager;
        // any other Context type throws ClassCastException.
        fragment.show(((FragmentActivity)context).getSupportFragmentManager(), null);
    }

    @Override
    public boolean isBiometricLoginFeatureAvailable() {
        return SecondaryLoginHelper.isBiometricLoginAvailable();
    }

    @Override
    public boolean biometricTokenExists(@NonNull final String forOrg) {
        return DeviceStorage.hasBiometricToken(forOrg);
    }

    @NonNull
    @Override
    public String getDeviceBiometricLoginToken(@NonNull final String forOrg, @NonNull final Cipher biometricCipher) {
        return DeviceStorage.decryptBiometricValue(forOrg, biometricCipher);
    }


    /**
     * BiometricSetupHelper receives three callbacks in this order: a plain failure, a failure
     * carrying a ServiceError, and success. Both failures end in listener.onFailed(). Success
     * calls enableBiometricsLogin, so the listener hears nothing until the device registration it
     * starts has finished.
     */
    @Override
    public void setBiometrics(@NonNull final IOnboardingComponentAPI.IOnEnableBiometricsListener listener) {
        BiometricSetupHelper.startBiometricSetup(
                getAppContext(),
                () -> notifyBiometricsFailed(listener),
                (serviceError) -> notifyBiometricsFailedWithError(listener, (ServiceError) serviceError),
                () -> enableBiometricsLogin(listener)
        );
    }

    /**
     * Does nothing when no Authentication component is registered. Otherwise it removes biometric
     * login for each favorited organization.
     */
    @Override
    public void removeBiometricLoginForFavoriteOrgs(@NonNull final Context context) {
        Optional.ofNullable((IAuthenticationComponentAPI) ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class))
                .ifPresent(iAuthenticationComponentAPI ->
                        removeBiometricLoginForEachFavorite(context, iAuthenticationComponentAPI));
    }

    @Override
    public void removeBiometricLogin(@NonNull final Context context, @NonNull final String orgId) {
        SecondaryLoginHelper.removeBiometricLogin(context, orgId);
    }

    @Override
    public void removeSecondaryLogin(Context context, String orgId) {
        // A blank or null orgId removes every secondary login rather than one organization's.
        if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            SecondaryLoginHelper.removeSecondaryLoginForOrg(context, orgId);
        } else {
            SecondaryLoginHelper.removeAllSecondaryLogins(context);
        }
    }

    /**
     * Registers this device with the stored token and a false flag. BiometricEnableCallback then
     * turns the save result into onSucceeded() or onFailed() on the listener. The method is typed
     * Unit and returns null so it fits the Unit-returning success callback in setBiometrics.
     */
    public final Unit enableBiometricsLogin(@NonNull final IOnboardingComponentAPI.IOnEnableBiometricsListener listener) {
        AccountSettingsFeatures.addDevice(DeviceStorage.getStoredToken(), false, new BiometricEnableCallback(this, listener));
        return null;
    }

    @Override
    public boolean shouldInvalidateBiometricTokenOnError(@NonNull final String whenLoggingIntoOrg) {
        // recordBiometricFailure records the failure for the organization and returns whether the
        // biometric token should be invalidated.
        return DeviceStorage.recordBiometricFailure(whenLoggingIntoOrg);
    }

    @Override
    public void didSucceedBiometricLogin(@NonNull final String intoOrg) {
        DeviceStorage.resetBiometricFailures(intoOrg);
    }

    @NonNull
    @Override
    public Cipher getBiometricLoginCipher() throws KeyPermanentlyInvalidatedException {
        // KeyPermanentlyInvalidatedException is rethrown unchanged so that callers can tell a
        // permanently invalidated key apart from other failures. Any other
        // GeneralSecurityException is wrapped in an unchecked IllegalStateException.
        try {
            return KeyStorage.getCipher();
        } catch (KeyPermanentlyInvalidatedException e) {
            throw e;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean hasUserViewedLocationOnboarding() {
        Context context = getAppContext();
        int coarseLoc = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLoc = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Reading has a side effect. If the flag is still unset but coarse or fine location is
        // already granted, the flag is saved and true is returned, so a user who granted location
        // elsewhere skips this onboarding. Otherwise the stored flag is returned.
        if (!PreferenceUtils.getBoolean("Preference_Show_Location_Prompt", false) && (coarseLoc == PackageManager.PERMISSION_GRANTED || fineLoc == PackageManager.PERMISSION_GRANTED)) {
            this.setLocationOnboardingViewed();
            return true;
        } else {
            return PreferenceUtils.getBoolean("Preference_Show_Location_Prompt", false);
        }
    }

    @Override
    public void setLocationOnboardingViewed() {
        PreferenceUtils.setBoolean("Preference_Show_Location_Prompt", true);
    }

    /**
     * Each path that returns true also saves the flag. Apps without branded push support count as
     * viewed immediately.
     */
    @Override
    public boolean hasUserViewedNotificationsOnboarding() {
        if (!supportsBrandedAppPushNotifications()) {
            setNotificationsOnboardingViewed();
            return true;
        }
        // A NOTIFICATION permission group with no permissions also counts as viewed.
        if (PermissionGroup.NOTIFICATION.getPermissions().length == 0 || !supportsBrandedAppPushNotifications()) {
            setNotificationsOnboardingViewed();
            return true;
        }
        // When the flag is unset but notifications are already enabled for the app, the flag is
        // saved and true is returned; otherwise the stored flag decides.
        if (!PreferenceUtils.getBoolean("Preference_Show_Notification_Prompt", false)) {
            NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(getAppContext());
            if (notificationMgr.areNotificationsEnabled()) {
                this.setNotificationsOnboardingViewed();
                return true;
            }
        }
        return PreferenceUtils.getBoolean("Preference_Show_Notification_Prompt", false);
    }

    @Override
    public void setNotificationsOnboardingViewed() {
        PreferenceUtils.setBoolean("Preference_Show_Notification_Prompt", true);
    }

    /**
     * && short-circuits, so the notification and location checks, and the flags they may save,
     * only run after the earlier checks pass. For example, with the EULA not accepted, neither
     * onboarding flag is touched.
     */
    @Override
    public boolean hasUserViewedPreLoginOnboarding(Context context) {
        return this.getEulaAccepted(context) &&
                this.hasUserViewedNotificationsOnboarding() &&
                this.hasUserViewedLocationOnboarding();
    }

    @Override
    public boolean isDeepLinkComingFromPushNotification(){
        // True only when a deep link is pending and its context is PushNotification; no pending
        // link or a null context gives false.
        if(!DeepLinkManager.hasPendingDeepLink()){
            return false;
        }
        DeepLinkContext deepLinkContext = DeepLinkManager.instance.getPendingDeepLinkContext();
        if(deepLinkContext == null){
            return false;
        }
        return deepLinkContext == DeepLinkContext.PushNotification;
    }

    @Override
    @Nullable
    public Intent getVideoVisitSchedulingIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, @NonNull String organizationId) {
        // The access check runs with a null organization, while the intent carries the given
        // organizationId.
        if (hasAccessForVideoVisitScheduling(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // WPAPIActivity builds the intent from the on-demand video visit identifier for that
        // organization.
        return WPAPIActivity.makeIntentForActivity(new WPAPIActivityIdentifier.OnDemandVideoVisit(organizationId), applicationContext);
    }

    @Override
    public PatientContext getCurrentPatientContext() {
        return SessionContext.getCurrentPatientContext();
    }

    @NonNull
    @Override
    public UserContext getCurrentUserContext() {
        return SessionContext.getCurrentUserContext();
    }

    @Override
    public boolean isDemoModeEnabled(){
        return MyChartManager.isDemoModeEnabled();
    }

    @Override
    public boolean isAppReviewModeEnabled(){
        return MyChartManager.isAppReviewModeEnabled();
    }

    @Override
    public boolean shouldEnableLogoutButton() {
        return MyChartManager.shouldEnableLogoutButton();
    }

    @Override
    public boolean supportsBrandedAppPushNotifications(){
        return AccountSettingsFeatures.isPushNotificationsSupported();
    }

    @Override
    public AsyncTask saveNotificationPreferences(String preferenceName, String preferenceValue) {
        return AccountSettingsFeatures.saveNotificationPreferences(preferenceName, preferenceValue, null);
    }

    @Override
    public String getMonitoredAppointmentCSN(Context context) {
        // An empty string, not null, means no appointment is being monitored for arrival.
        MonitoredForArrivalAppointment monitoredApt =  AppointmentArrivalMonitoringManager.getMonitoredAppointment(context);
        if(monitoredApt != null){
            return monitoredApt.getCsn();
        }else{
            return "";
        }
    }

    @Nullable
    @Override
    public Intent getFutureAppointmentActivityIntent(@NonNull PatientContext patientContext,
                                                     @NonNull Context applicationContext,
                                                     @NonNull String id,
                                                     @Nullable String orgId) {
        if (hasAccessForFutureAppointmentActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // A minimal OrganizationInfo is built from orgId alone and marked non-external. The id is
        // passed to createIntentForCsn as the CSN.
        OrganizationInfo orgInfo = new OrganizationInfo();
        orgInfo.setOrganizationId(orgId);
        orgInfo.setExternal(false);

        return FutureAppointmentFragment.createIntentForCsn(applicationContext, id, false, orgInfo, null, null);
    }

    @Override
    public ComponentAccessResult hasAccessForFutureAppointmentActivity(@NonNull PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Either APPTDETAILS or PREADMISSION is enough; only a patient lacking both is refused.
        if (!patientContext.getPatient().hasSecurityPoint("APPTDETAILS") &&
                !patientContext.getPatient().hasSecurityPoint("PREADMISSION")){
            return ComponentAccessResult.MISSING_SECURITY;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult hasAccessToTestResultDetails(@NonNull PatientContext patientContext,
                                                              @Nullable IOrganizationInfo fromOrganizationInfo) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // LABDETAILS is required unless the source organization's link type is Dxr. For example, a
        // patient without LABDETAILS who opens a result from a Dxr-linked organization is allowed,
        // while the same patient with no source organization gets MISSING_SECURITY.
        if (!patientContext.getPatient().hasSecurityPoint("LABDETAILS") &&
                (fromOrganizationInfo == null ||
                        fromOrganizationInfo.getOrganizationLinkType() != PEOrganizationInfo.OrganizationLinkType.Dxr.getValue())) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Intent getSetPasscodeIntent(@NonNull Context context) {
        // The intent starts a new passcode and is flagged as part of onboarding through the
        // "PostLoginMyChartActivity#isOnboarding" extra.
        Intent intent = PasscodeCapturedWorkflowView.createIntent(context, PasscodeCapturedWorkflowView.PasscodeSettingType.New);
        intent.putExtra("PostLoginMyChartActivity#isOnboarding", true);
        return intent;
    }

    @Nullable
    @Override
    public List<String> getWebCSSColorKeys(IPETheme.BrandedColor brandedColor){
        // Returns null when the branded color has no mapping to web CSS keys.
        BrandedColorsMap brandedColorsMap = BrandedColorsMap.getMapping(brandedColor);
        if(brandedColorsMap == null){
            return null;
        }
        return brandedColorsMap.getWebCSSColorKeys();
    }

    @Override
    public void logout(Context context, String errorCode, boolean isUIBlocked, boolean shouldCancelStartupWorkflow) {
        DeviceUtils.logout( context, false, false, errorCode, isUIBlocked, shouldCancelStartupWorkflow);
    }

    @Override
    public Intent getPasswordChangeExpireActivity(@NonNull Context context) {

        return PasswordChangeActivity.createIntent(context, PasswordChangeActivity.PasswordChangeType.PasswordExpiryRef);
    }

    @Override
    public String getBrandedAppOrgId(@NonNull Context context) {
        // Throws NullPointerException when WebServer.getBrandedServer finds no branded server for
        // the context.
        WebServer wsEntry = WebServer.getBrandedServer(context);
        Objects.requireNonNull(wsEntry);
        return wsEntry.getOrgId();
    }

    @Override
    public String getDeviceTokenLoginUsername(@NonNull String orgId) {
        return DeviceStorage.getUsernameForOrg(orgId);
    }

    @Override
    public String getDeviceLoginToken(@NonNull String orgId) {
        return DeviceStorage.getTokenForOrg(orgId);
    }

    /**
     * When considerUserContext is true, a session launched for the user context returns its own
     * account ID. Failing that, the first user patient marked as context for a redeemed OAuth
     * token wins. Otherwise, or when considerUserContext is false, the stored default for orgId is
     * used. considerUserContext is unboxed, so it must not be null.
     */
    @Override
    public String getDefaultPersonWprId(@NonNull String orgId, Boolean considerUserContext) {
        if (considerUserContext) {
            SessionContext sessionContext = SessionContext.getCurrent();
            if (sessionContext != null && sessionContext.isLaunchedForTheUserContext()){
                return sessionContext.getAccountId();
            }
            // Patients are scanned in list order, and the first match returns immediately.
            List<WPPatient> patients = WPPatient.getUserPatients();
            for (WPPatient patient : patients){
                if (patient.isContextForRedeemedOauthToken()){
                    return patient.getAccountId();
                }
            }
        }
        return DeviceStorage.getDefaultPersonForCurrentOrg(orgId);
    }

    @Override
    public void setDefaultPersonWprId(@NonNull String orgId, String wprId) {
        DeviceStorage.setDefaultPersonForCurrentOrg(orgId, wprId);
    }

    @Override
    public void setUserDeclinedOrgTermsConditions() {
        // A declined-terms audit event is logged as a Put with an empty payload.
        DeviceUtils.logAuditEvent(new AuditEvent(AuditUtil.LogType.DeclineTermsAndConditions, AuditUtil.CommandActionType.Put, "", true));
    }

    @Override
    public Intent getOrgSelectionIntent(@NonNull Context context) {
        return OrgSelectionActivity.createIntent(context);
    }

    @Override
    public String getDeviceStoredString(String key, boolean isIndexValue) {
        return DeviceStorage.getStoredValueOptionallyDecrypted(key, isIndexValue);
    }

    @Override
    public void setDeviceStoredString(String key, String str, boolean isLocalValue) {
        DeviceStorage.saveEncryptedValue(key, str, isLocalValue);
    }

    @Override
    public void removeDeviceStoredString(String key) {
        DeviceStorage.removeValue(key);
    }

    @Override
    public void setupDeviceForEncryption(Context context) throws Exception {
        // The key is created under the fixed alias "MyChart_TokenKey"; failures from
        // KeyStorage.createKey propagate to the caller.
        KeyStorage.createKey("MyChart_TokenKey", false);
    }

    @Override
    public void clearLoginSession(@NonNull Context context) {
        DeviceUtils.clearSession(context);
    }

    @Override
    public boolean isEULAAccepted(@NonNull Context context) {
            return getEulaAccepted(context);
    }

    @Override
    public void disableShareWarning() {
        // The share warning is tied to remember-me: turning the warning off turns remember-me on.
        DeviceStorage.setRememberMe(true);
    }

    @Override
    public boolean shouldShowShareWarning() {
        // The warning shows whenever remember-me is off.
        return !DeviceStorage.isRememberMeEnabled();
    }

    @Override
    public boolean shouldSuppressNotificationsOnboarding(Context context) {
        // Suppression applies only to self-submitted apps; all others return false without reading
        // the branding resource.
        if(!isSelfSubmittedApp()){
            return false;
        }

        return context.getResources().getBoolean(R.bool.Branding_Suppress_Notifications_Onboarding);
    }

    @Override
    public boolean shouldSuppressPrintingOnboarding(Context context) {
        if(!isSelfSubmittedApp()){
            return false;
        }

        return context.getResources().getBoolean(R.bool.Branding_Suppress_Printing_Onboarding);
    }

    @Override
    public boolean hasUserViewedSecondaryLogin(){
        if(WebServer.currentServer != null){
            // && binds tighter than ||, so this reads as "secondary login unavailable, or
            // (self-submitted app and the server turns off secondary-login onboarding)". Either
            // counts as viewed. Without a current server only the stored flag decides.
            if(!SecondaryLoginHelper.isSecondaryLoginAvailable() || isSelfSubmittedApp() && WebServer.currentServer.isTurnOffOnboardingSecondaryLogin()){
                return true;
            }
        }
        return DeviceStorage.hasViewedSecondaryLogin();
    }

    @Override
    public void setSecondaryLoginViewed() {
        DeviceStorage.markSecondaryLoginViewed();
    }

    @Override
    public boolean isSecondaryLoginFeatureAvailable() { return SecondaryLoginHelper.isSecondaryLoginAvailable(); }

    @Override
    public boolean isSecondaryLoginEnabledForOtherUser() {
        // True when a secondary-login username is stored and differs from the current person's
        // username; an empty stored name gives false.
        return !TextUtil.isNullOrEmpty(DeviceStorage.getSecondaryLoginUsername())
                && !TextUtil.areEqual(SessionContext.getCurrentPerson().getUsername(), DeviceStorage.getSecondaryLoginUsername());
    }

    @Override
    public boolean hasPreloginCovidStatusToken() {
        IAuthenticationComponentAPI authenticationAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        if (authenticationAPI == null) {
            return false;
        }
        // A token without values, or a missing Authentication component, gives false.
        final IAuthenticationComponentAPI.IRestrictedAccessToken token = authenticationAPI.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
        if (token != null && token.hasValues()) {
            if (WebServer.currentServer == null) {
                return false;
            }

            // The token must belong to the current server's organization (exact match) and to the
            // current person, with usernames compared ignoring case.
            return StringUtils.isEqual(token.getOrgId(), WebServer.currentServer.getOrgId()) &&
                    StringUtils.isEqualIgnoreCase(token.getUsername(), SessionContext.getCurrentPerson().getUsername());
        }
        return false;
    }

    @Override
    public boolean isPasscodeLoginFeatureAvailable() {
        return SecondaryLoginHelper.isPasscodeLoginAvailable();
    }

    @Override
    public List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(@NonNull Context context) {
        List<SecondaryLoginMethod> availableMethods = new ArrayList<>();

        // With secondary-login setup disabled, the list is empty. Passcode is added before
        // biometric, so callers see that order.
        if (AccountSettingsFeatures.isSecondaryLoginSetupEnabled()) {
            if (SecondaryLoginHelper.isPasscodeLoginAvailable()) {
                availableMethods.add(SecondaryLoginMethod.PASSCODE);
            }
            // Biometric needs both the feature and a device that BiometricUtils reports as
            // biometric-capable.
            if (SecondaryLoginHelper.isBiometricLoginAvailable() && BiometricUtils.isBiometricAvailable(context)) {
                availableMethods.add(SecondaryLoginMethod.BIOMETRIC);
            }
        }

        return availableMethods;
    }

    @Override
    public void performLoadingBrandingTasks(@NonNull Context context) {
        PreloginHelper.fetchBrandingAndProceed(context);
    }

    @Override
    public Bitmap convertToPortraitBitMap(Context mContext, Bitmap bitmap, int deviceWidth, int deviceHeight, int newWidth, int newHeight) {
        // A null source bitmap gives null without creating a drawable.
        if (bitmap == null) {
            return null;
        }

        PortraitBitmapDrawable circularBitmap = new PortraitBitmapDrawable(mContext, deviceWidth, deviceHeight);
        circularBitmap.setBitmap(bitmap);

        try {
            // The output is a new ARGB_8888 bitmap of newWidth × newHeight, so 200 × 200 uses
            // 200·200·4 = 160,000 bytes. The device width and height only go to the drawable.
            Bitmap image = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);

            circularBitmap.setBounds(0, 0, newWidth, newHeight);
            circularBitmap.draw(canvas);

            // Any exception gives null; for example, Bitmap.createBitmap throws
            // IllegalArgumentException when the width or height is zero or negative.
            return image;
        }catch (Exception e) { return null; }
    }

    @Override
    public void loadCustomStrings(@NonNull Consumer consumer){
        PreloginHelper.loadCustomStrings(consumer);
    }

    @Nullable
    @Override
    public Intent getNativeProviderMessageIntent(@NonNull PatientContext patientContext,
                                                 @NonNull Context context,
                                                 @NonNull IMessagingComponentAPI.IMessageProvider provider) {
        return ComposeActivity.createProviderIntent(context, provider);
    }

    @Override
    public View getProviderDetailedView(Context context, String providerId, String providerName, String photoUrl,
                                        String specialty, String departmentName, boolean isPcp, boolean canMessage,
                                        boolean canSchedule, boolean canRequestAppointment, String organizationId,
                                        boolean isExternal, String externalId, String webPageUrl) {
        Provider provider = new Provider(providerId, providerName, photoUrl, specialty, departmentName, isPcp, canMessage,
                canSchedule, canRequestAppointment, organizationId, isExternal, externalId, webPageUrl, false);
        return new ProviderDetailView(context, provider, false, false).getView();
    }

    @Override
    public boolean isCustomServerEnabled() {
        // If reading the setting throws, the stack trace is printed and true is returned.
        try{
            return MyChartManager.getMyChartManager().isCustomServerEnabled();
        }catch(Exception e){ e.printStackTrace(); }
        return true;
    }

    @Override
    public boolean isTimeout() {
        return IdleTimeoutManager.isTimeoutElapsed();
    }

    @Override
    public void resetIdleTimer() {
        IdleTimeoutManager.resetTimer();
    }

    @Override
    public void stopIdleTimer() {
        IdleTimeoutManager.stopTimer();
    }

    @Override
    public void startIdleTimer() {
        IdleTimeoutManager.startTimer();
    }

    /**
     * Only FULLY_AUTHENTICATED counts; any other status gives false.
     */
    @Override
    public boolean isFullyAuthenticated(){ return WPAPIUserManager.getAuthenticationStatus() == WPAPIAuthenticationStatus.FULLY_AUTHENTICATED;}

    @Override
    public boolean isTestLibraryExpired(){
        // Only branded apps with an expiry string can be expired; expiry means the current time is
        // after the parsed date.
        if(MyChartManager.isBrandedApp()) {
            if (TestLibraryInfo.isExpiryAvailable()) {
                Date date = DateUtil.parseFromString(TestLibraryInfo.getExpiryString());
                Date currentDate = new Date();
                if (currentDate.after(date)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Date getDateFromServerDateFormat(String dateString) {
        return DateUtil.parseDate(dateString, DateUtil.DateFormatType.SERVER_DATE);
    }

    @Override
    public Fragment getHealthIssuesFragment(@NonNull Context context){
        // The fragment is created by class name through Fragment.instantiate, with no arguments.
        return Fragment.instantiate(context, HealthIssuesFragment.class.getName());
    }

    //
    // IH2GOrgPopupComponentAPI Overrides
    //

    @Override
    public DialogFragment getH2gErrorPopup(List errors, String ordPeopleListQueued) {
        // This overload allows dismissal.
        return getH2gErrorPopup(errors, ordPeopleListQueued, true);
    }

    @Override
    public DialogFragment getH2gErrorPopup(List errors, String ordPeopleListQueued, boolean shouldAllowDismiss) {
        return H2GDataSourceFragment.newInstance(errors, ordPeopleListQueued, false, true, shouldAllowDismiss);
    }

    // IMedicationsBridgingComponentAPI
    @Override
    public Fragment getMedicationsFragment() {
        // The web-based medications list is used only when the MO_MEDICATIONS service is
        // available, the session is authenticated and a user context is found. The patient context
        // may still be null.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2019.MO_MEDICATIONS) && SessionContext.isAuthenticated()) {
            UserContext user = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrent());
            PatientContext patientContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrent(), SessionContext.getCurrentPatient());
            if (user != null) {
                return MyChartWebViewFragment.newInstance(new MyChartWebArgs(user, patientContext, "medslist", null), new MedicationsFragmentManager(), null, MyChartWebViewFragment.ButtonStyle.NONE);
            }
        }

        // Every other case, including an available service with no user context, falls back to the
        // native medications list.
        return MedicationsListFragment.createFragment();
    }

    @Override
    public boolean handleLoginCompleted(Context context) {
        return PreloginHelper.finishLogin(context);
    }

    @Override
    public void handlePreferredOrganizationsChanged() {
        PreferredOrganizationsUtil.onPreferredOrganizationsChanged(getAppContext());
    }

    @Override
    public void performAsyncLoginTasks(@NonNull Context context) {
        PreloginHelper.loadMenusForHomePage(context);
    }

    @Override
    public void auditToWpr(AuditUtil.LogType logType, AuditUtil.CommandActionType commandActionType, String payload, boolean handledInInitiatingBundle){
        AuditEvent event = new AuditEvent(logType, commandActionType, payload, handledInInitiatingBundle);
        DeviceUtils.logAuditEvent(event);
    }

    @Override
    public boolean handleProminentDisclosure(Context context, String[] permissions, IOnProminentDisclosuresCompleted listener) {
        // Returns false when there is no WPAPIApplication or it supplies no prominent-disclosure
        // listener, which means the disclosure was not handled here.
        if (WPAPIApplication.getApplication() == null) {
            return false;
        }

        IWPProminentDisclosureListener promptListener = WPAPIApplication.getApplication().getProminentDisclosureListener();
        if (promptListener == null) {
            return false;
        }else{
            // Otherwise the host's return value is passed back, and its later consent answer is
            // mapped to onCompleted() or onDismissed() on the listener.
            return promptListener.handleProminentDisclosure(context, permissions, consent -> notifyProminentDisclosureResult(listener, consent));
        }
    }

    @Override
    public void invalidateAlertsForPatient(Context context) {
        AlertManager.getInstance().invalidateAlerts(context, SessionContext.getCurrentPatient());
    }

    @Override
    public void loadAllPhonebookEntries(Context context, OnWebServiceCompleteListener listener) {
        // Wraps loadPhonebookEntries so that the listener receives only the entry list, or null
        // when loading failed.
        loadPhonebookEntries(context, (OnWebServiceCompleteListener<LoadPhonebookEntriesResponse>) loadPhonebookEntriesResponse -> {
            deliverPhonebookEntries(listener,loadPhonebookEntriesResponse);
        });
    }

    @Override
    public List<? extends IPEPhonebookEntry> getCachedPhonebookEntries() {
        // Returns a new list of the cached entries, so callers may change it without touching the
        // cache's list. With no cached phonebook, an empty PhonebookResult gives an empty list.
        return new ArrayList<>(ValueUtil.valueOrDefault(PhonebookCache.getCachedPhonebook(), new PhonebookResult<WebServer>()).getEntries());
    }

    @Override
    public void loadPhonebookEntries(Context context, final OnWebServiceCompleteListener listener) {
        PhonebookCache.PhonebookCallback phonebookCallback = new PhonebookCache.PhonebookCallback() {
            @Override
            public void onPhonebookLoaded(@NonNull PhonebookResult<WebServer> result, boolean isFromCache, boolean cacheFresh) {
                // The entries are copied into a new list before the response is built around it.
                List<IPEPhonebookEntry> responseDeepCopy = new ArrayList<>(result.getEntries());
                LoadPhonebookEntriesResponse response = new LoadPhonebookEntriesResponse(responseDeepCopy, isFromCache, cacheFresh);
                // In non-branded apps with a custom web server type, a custom server entry is
                // appended at the end of the list.
                IPEPhonebookEntry customWebServerPhonebookEntry = getCustomServerPhonebookEntry(context);
                if (customWebServerPhonebookEntry != null) {
                    responseDeepCopy.add(customWebServerPhonebookEntry);
                }

                // Always make callbacks on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> deliverPhonebookResponse(listener, response));
            }

            // On error, null is delivered directly on the thread that calls onError, without
            // posting to the main thread, so listeners must accept null.
            @Override
            public void onError(ServiceError error) {
                deliverPhonebookResponse(listener, null);
            }

            private void deliverPhonebookResponse(OnWebServiceCompleteListener<LoadPhonebookEntriesResponse> listener,
                                                  LoadPhonebookEntriesResponse response) {
                listener.onWebServiceComplete(response);
            }
        };

        // PhonebookCache decides whether to answer from the cache; isFromCache and cacheFresh are
        // passed through into the response.
        PhonebookCache.getPhonebook(context, phonebookCallback);
    }

    @Override
    public IPEPhonebookEntry getCustomServerPhonebookEntry(Context context){
        // Branded apps never get a custom server entry.
        if (isBrandedApp()) {
            return null;
        }

        // Only the CUSTOM_SERVER_WEBSERVER type produces an entry; other types give null.
        if (WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER) {
            return null;
        }

        return WebServer.createCustomServer(context, "Custom Server", "Username", "Password");
    }

    @Override
    public boolean canLaunchResetPasswordWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry) {
        // Account workflows need a WebServer entry; any other IPEPhonebookEntry gives false here
        // and makes the launch methods do nothing. Reset and forgot-password both depend on a
        // non-blank password recovery URL.
        final WebServer web = phonebookEntry instanceof WebServer ? ((WebServer) phonebookEntry) : null;
        if (web == null) {
            return false;
        }

        return !StringUtils.isNullOrWhiteSpace(web.getPasswordRecoveryUrl());
    }

    @Override
    public void launchResetPasswordWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry, IPETheme theme) {
        // Starts the account-management web view in the ResetPasswordOnMaxPasswordAttemptsExceeded
        // mode for a WebServer entry.
        final WebServer web = phonebookEntry instanceof WebServer ? ((WebServer) phonebookEntry) : null;
        if (web == null) {
            return;
        }

        context.startActivity(AccountManagementWebViewActivity.createIntent(context, web, AccountManagementWebViewActivity.AcctManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded, theme));
    }

    @Override
    public boolean canLaunchForgotPasswordWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry) {
        final WebServer web = phonebookEntry instanceof WebServer ? ((WebServer) phonebookEntry) : null;
        if (web == null) {
            return false;
        }

        return !StringUtils.isNullOrWhiteSpace(web.getPasswordRecoveryUrl());
    }

    @Override
    public void launchForgotPasswordWorkflow(Context context, IPEPhonebookEntry entry, IPETheme theme){
        final WebServer web = entry instanceof WebServer ? ((WebServer) entry) : null;
        if (web == null){
            return;
        }
        // A blank recovery URL makes the launch a silent no-op.
        if (!StringUtils.isNullOrWhiteSpace(web.getPasswordRecoveryUrl())) {
            startPasswordRecovery(context, web, theme);
        }
    }

    @Override
    public boolean canLaunchForgotUsernameWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry) {
        final WebServer web = phonebookEntry instanceof WebServer ? ((WebServer) phonebookEntry) : null;
        if (web == null) {
            return false;
        }

        return !StringUtils.isNullOrWhiteSpace(web.getUsernameRecoveryUrl());
    }

    @Override
    public void launchForgotUsernameWorkflow(Context context, IPEPhonebookEntry entry, IPETheme theme){
        final WebServer web = entry instanceof WebServer ? ((WebServer) entry) : null;
        if (web == null){
            return;
        }
        if (!StringUtils.isNullOrWhiteSpace(web.getUsernameRecoveryUrl())) {
            startUsernameRecovery(context, web, theme);
        }
    }

    @Override
    public boolean canLaunchSignUpWorkflow(@NonNull IPEPhonebookEntry phonebookEntry) {
        // Sign-up depends on a non-blank sign-up URL.
        final WebServer web = phonebookEntry instanceof WebServer ? ((WebServer) phonebookEntry) : null;
        if (web == null) {
            return false;
        }
        return !StringUtils.isNullOrWhiteSpace(web.getSignupUrl());
    }

    @Override
    public void launchSignUpWorkflow(Context context, IPEPhonebookEntry entry, IPETheme theme){
        // A null context returns before the entry is examined.
        if (context == null) {
            return;
        }

        final WebServer web = entry instanceof WebServer ? ((WebServer) entry) : null;
        if (web == null){
            return;
        }
        context.startActivity(AccountManagementWebViewActivity.createIntent(context, web, AccountManagementWebViewActivity.AcctManagementType.SignUp, theme));
    }

    /**
     * Password and username recovery differ only in the AcctManagementType passed to the
     * account-management web view.
     */
    public final void startPasswordRecovery(Context context, WebServer web, IPETheme theme){
        context.startActivity(AccountManagementWebViewActivity.createIntent(context, web, AccountManagementWebViewActivity.AcctManagementType.PasswordRecovery, theme));
    }

    public final void startUsernameRecovery(Context context, WebServer web, IPETheme theme){
        context.startActivity(AccountManagementWebViewActivity.createIntent(context, web, AccountManagementWebViewActivity.AcctManagementType.UsernameRecovery, theme));
    }

    /**
     * The listener gets only the entry list. A null response delivers null.
     */
    public static void deliverPhonebookEntries(OnWebServiceCompleteListener listener, LoadPhonebookEntriesResponse response) {
        listener.onWebServiceComplete(response == null ? null : response.getPhonebookEntries());
    }

    // IAuthenticationComponentHostingApplication

    @Override
    public void recomputeLocales(@NonNull Context context) {
        LocaleUtil.recomputeLocales(context);
    }

    @Override
    public boolean shouldHideOrgSelection(Context context) {
        return PreferredProvidersActivity.shouldFinishActivity();
    }

    @Override
    public void onPatientsUpdated(List patients, Context context) {
        LoginSessionHelper.syncPatientAccesses(patients, context);
    }

    @Override
    public void onPatientsLoaded(List patients) {
        // After the shared refresh, the session re-fetches its patients only when it reports
        // isPatient().
        LoginSessionHelper.refreshPatientData(patients);

        SessionContext sessionContext = SessionContext.getCurrent();
        if (sessionContext != null && sessionContext.isPatient()) {
            sessionContext.refreshPatients(null, 0, false, true);
        }
    }

    @Override
    public void onInitialLoginCompleted(Context context, AuthenticateResponse authenticateResponse, final IPEPhonebookEntry entry, final IAuthenticationComponentAPI.LoginRequest.AuthType authType) {
        // Only WebServer entries can be applied; any other entry raises the internal
        // not-implemented error.
        if (!(entry instanceof WebServer)) {
            ErrorUtil.throwInternalAppNotImplementedError();
            return;
        }

        final WebServer server = (WebServer)entry;
        // LoginSessionHelper applies the authentication response for that server and auth type.
        LoginSessionHelper.applyAuthenticationResponse(context, authenticateResponse, server, authType);
    }

    @Override
    public void loadLegacyThemeForServer(IPEPhonebookEntry phonebookEntry, boolean logLoadLatency, String latencyRequestId, final IAuthenticationComponentHostingApplication.IThemeListener themeListener) {
        ThemeLoader.loadThemeForEntry(phonebookEntry, logLoadLatency, latencyRequestId, themeListener);
    }

    @Override
    public IAuthenticationComponentAPI.FeatureLoadStatus getFeatureLoadStatusForPatient(final String patientId) {
        return SessionContext.getFeatureLoadStatus(patientId);
    }

    /**
     * Affiliation is decided by StringUtils.areAffiliates on the favorite's organization id and
     * orgId.
     */
    public static boolean isAffiliatedWithOrg(final @NonNull String orgId, final @NonNull IPEPhonebookEntry favorite) {
        return StringUtils.areAffiliates(favorite.getOrgId(), orgId);
    }

    public static void removeBiometricLoginForEntry(@NonNull final Context context, @NonNull final IPEPhonebookEntry favorite) {
        SecondaryLoginHelper.removeBiometricLogin(context, favorite.getOrgId());
    }

    /**
     * Runs removeBiometricLoginForEntry on each favorited organization returned by the
     * Authentication component.
     */
    public static void removeBiometricLoginForEachFavorite(Context context, IAuthenticationComponentAPI api) {
        api.getFavoritedOrgs().forEach(favorite ->
                removeBiometricLoginForEntry(context, favorite)
        );
    }

    /**
     * patientId is matched, ignoring case, against each cached server's organization id, and only
     * the first match is processed before returning. A blank id or no cached phonebook does
     * nothing.
     */
    @Override
    public void removeWebServerFromPreferred(@NonNull Context context, @NonNull String patientId) {
        if (StringUtils.isNullOrWhiteSpace(patientId)) {
            return;
        } else {
            PhonebookResult phonebook = PhonebookCache.getCachedPhonebook();
            if (phonebook == null) {
                return;
            } else {
                ArrayList<WebServer> phonebookEntries = phonebook.getEntries();
                for (WebServer webServer : phonebookEntries) {
                    // For the match, the remembered user and saved username are deleted first,
                    // then component-dependent cleanup runs, then the id is removed from the
                    // stored server list.
                    if (webServer.getOrgId().equalsIgnoreCase(patientId)) {
                        webServer.deleteRememberUserSetting();
                        webServer.deleteSavedUsername();
                        IAuthenticationComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
                        if (api != null) {
                            // Counts favorites affiliated with this organization.
                            long favCount = api.getFavoritedOrgs().stream()
                                    .filter(favorite -> isAffiliatedWithOrg(patientId, (IPEPhonebookEntry) favorite))
                                    .count();

                            // With at most one such favorite, secondary login is removed and the
                            // sync job is unscheduled if it belongs to this organization. For
                            // example, this organization plus one affiliate gives a count of 2, so
                            // they are kept.
                            if (favCount <= 1) {
                                SecondaryLoginHelper.removeSecondaryLoginForOrg(context, patientId);
                                GoogleFitSyncScheduler downloadScheduler = new GoogleFitSyncScheduler(context);
                                if (downloadScheduler.hasJobForOrg(patientId)) {
                                    downloadScheduler.unschedule();
                                }
                            }
                            // The prelogin COVID status token is removed only when it belongs to
                            // this server's organization.
                            if (api.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, webServer.getOrgId())) {
                                api.removeRestrictedAccessTokenFromDevice(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
                            }
                        }

                        if (!StringUtils.isNullOrEmpty(patientId)) {
                            SharedPreferences p = context.getSharedPreferences("_sys", Context.MODE_PRIVATE);

                            // "Preference_Webservers" holds organization ids separated by "^".
                            // Pattern.quote makes any regex characters in the id match literally.
                            String orgsStr = p.getString("Preference_Webservers", "");
                            String orgsStrRegex = "\\^" + Pattern.quote(patientId) + "\\^"; // Covers "^orgId^" within the string.
                            String orgsStrRegex2 = "^" + Pattern.quote(patientId) + "\\^";  // Covers "orgId^" at the beginning of the string.

                            // Example with "A^B^C^": removing B turns "^B^" into "^", giving
                            // "A^C^". Removing A finds no "^A^", so the anchored second pattern
                            // strips the leading "A^", giving "B^C^".
                            orgsStr = orgsStr.replaceAll(orgsStrRegex, "^");
                            orgsStr = orgsStr.replaceAll(orgsStrRegex2, "");

                            SharedPreferences.Editor editor = p.edit();
                            editor.putString("Preference_Webservers", orgsStr);
                            // apply() saves asynchronously, so the change is visible through this
                            // SharedPreferences object at once but reaches disk later.
                            editor.apply();
                        }
                        // Returning here stops the loop after the first matching server.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void pendPostSignupDeepLink(Context context, String deepLinkUrl) {
        PreloginHelper.openEpicHttpLink(context, deepLinkUrl);
    }

    @Override
    public boolean shouldDisableOutpatientMeds() {
        // Outpatient medications are disabled when NPP mobile-optimized mode is off and the
        // MO_MEDICATIONS service is available.
        return !WebAppLoginHelper.isNppMobileOptimizedEnabled(false) && SessionContext.isServiceAvailable(EpicServicesAvailable2019.MO_MEDICATIONS);
    }

    @Override
    public void setPreventSecondaryLoginAlert() {
        // Alerts are suppressed for the current person's account id.
        DeviceStorage.suppressAlerts(SessionContext.getCurrentPerson().getAccountId());
    }

    @Override
    public void switchCurrentPerson(final Context context, final IPEPerson person) {
        // A person that is not an IPEPatient maps to "-1", which switchPersonByIdOrFallback treats
        // as selecting the user.
        final String patientId = (person instanceof IPEPatient) ? ((IPEPatient)person).getIdentifier() : "-1";
        // Computed before switching: true when the previously active patient already has this id.
        boolean didSwitchPatients = (SessionContext.getActivePatient() != null) && SessionContext.getActivePatient().getIdentifier().equals(patientId);
        switchPersonById(context, patientId);

        IMyChartNowComponentAPI myChartNowComponent = (IMyChartNowComponentAPI) ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (myChartNowComponent != null) {
            // When that was true, the MyChartNow flag is left alone; otherwise it is reset to
            // false. With no MyChartNow component registered, nothing is reset.
            if (didSwitchPatients) {
                return;
            }

            myChartNowComponent.setMyChartNowHasShownForCurrPatient(false);
        }
    }

    public static boolean switchPersonById(Context context, String personId) {
        return switchPersonByIdOrFallback(context, personId, null);
    }

    // "-1", or the account's own ID for a non-patient account, selects the user rather than a patient.
    public static boolean switchPersonByIdOrFallback(Context context, String personId, String fallbackId) {
        SessionContext sessionContext = SessionContext.getCurrent();
        if (sessionContext == null) {
            return false;
        }
        // The user is selected for "-1", or for the session's own account id when the session is
        // not a patient.
        boolean isUserSelected = "-1".equals(personId)
                || (sessionContext.getAccountId().equals(personId) && !sessionContext.isPatient());
        SessionContext currentSession = SessionContext.getCurrent();
        if (currentSession == null) {
            return false;
        }
        if (isUserSelected) {
            // Index -1 switches the session to the user rather than a patient.
            currentSession.switchToPatient(context, -1);
            return true;
        }
        // The id is unwrapped with StringUtils.unwrap, and fallbackId is used when that gives
        // null. Only a WPPatient can be switched to, by its patient index; any other result
        // returns false.
        IPEPerson person = SessionContext.getPersonById(Optional.ofNullable(StringUtils.unwrap(personId)).orElse(fallbackId));
        if (person instanceof WPPatient) {
            currentSession.switchToPatient(context, ((WPPatient) person).getPatientIndex());
            return true;
        }
        return false;
    }

    @Override
    public void switchOrg(final Context context) {
        // Switching organizations is a logout with no error code and both flags false.
        DeviceUtils.logout( context, false, false, null, false, false);
    }

    @Override
    public boolean isWebSessionToolOn() {
        // Reports the first element of the active tool tips array.
        return ToolTipManager.getActiveToolTips()[0];
    }

    @Override
    public void tryDownloadFileWithPermissionCheck(FragmentActivity fragmentActivity, ActivityResultLauncher launcher, String attachmentName, String id, byte[] byteArray, boolean openAfter, final IOnDownloadFileListener listener){
        // Downloads happen only from a MyChartActivity. For any other FragmentActivity nothing
        // runs and the listener is never called.
        if(fragmentActivity instanceof MyChartActivity) {
            DeviceUtil.downloadFileWithPermission((MyChartActivity) fragmentActivity, launcher,attachmentName , id, byteArray, openAfter, new DeviceUtil.DownloadCallback() {
                @Override
                public void onFailure() {
                    listener.onFailure();
                }

                @Override
                public void onNoClicked(){
                    listener.onNoClicked();
                }

                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }
            });
        }
    }

    @Override
    public int tryPasscodeLogin(@NonNull Context context, String passcode, String userName){
        // Returns DeviceStorage.verifyPasscode's int result for the passcode and user name.
        return DeviceStorage.verifyPasscode(context, passcode, userName);
    }

    @Override
    public void updateBiometricTokenAndSyncWithPasscodeToken(String orgId){
        // Refreshes the organization's biometric token through
        // DeviceStorage.refreshBiometricToken.
        DeviceStorage.refreshBiometricToken(orgId);
    }

    @Override
    public boolean shouldDisplayAppReviewCard(){
        return DeviceStorage.shouldPromptAppReview();
    }

    @Override
    public void setAppReviewCardDismiss(boolean isDismissed){
        DeviceStorage.setAppReviewCardDismissed(isDismissed);
    }
    @Override
    public void setUserAcceptedOrgTermsConditions(@NonNull final IOnboardingComponentAPI.IOnAcceptOrgTermsConditionsListener listener) {
        PreloginHelper.acceptOrgTermsConditions(listener);
    }

    @Override
    public void getOrgTermsConditions(final boolean showProgress, @NonNull final IOnboardingComponentAPI.IOnGetOrgTermsConditionsListener listener) {
        PreloginHelper.getOrgTermsConditions(showProgress, listener);
    }

    @Override
    public void setSiteWideThemeOverrides(@Nullable final String themeOverrides) {
        MyChartManager.setSiteWideThemeOverrides(themeOverrides);
    }

    @Override
    public boolean isSiteWideThemeOverridesEnabled() {
        return MyChartManager.isSiteWideThemeOverridesEnabled();
    }

    @Override
    public String getSiteWideThemeOverrides() {
        return MyChartManager.getSiteWideThemeOverrides();
    }

    @Override
    public boolean isEpicSubmittedApp() {
        return MyChartManager.isEpicSubmittedApp();
    }

    @Override
    public boolean isSelfSubmittedApp() {
        return MyChartManager.isSelfSubmittedApp();
    }
    @Override
    public boolean isSelfSubmittedCustomerUsingHomepage(){
        WebServer webServer = WebServer.getCurrentServer();
        // Apps that are not self-submitted always count as using the homepage; self-submitted apps
        // follow the current server's setting.
        if(!MyChartManager.isSelfSubmittedApp()){
            return true;
        }
        return webServer.isUseNewHomepage();

    }

    /**
     * The ServiceError is not forwarded; both failure paths end in the same onFailed() call.
     * Returning null satisfies the Unit return type of the Kotlin-style callback.
     */
    public static Unit notifyBiometricsFailedWithError(@NonNull final IOnboardingComponentAPI.IOnEnableBiometricsListener listener, final ServiceError serviceError) {
        listener.onFailed();
        return null;
    }

    public static Unit notifyBiometricsFailed(@NonNull final IOnboardingComponentAPI.IOnEnableBiometricsListener listener) {
        listener.onFailed();
        return null;
    }

    /**
     * Matches the dialog click-listener signature; dialog and which are not needed to open the
     * scanner.
     */
    public static void openOrgSelectionFromScan(@NonNull Context context, DialogInterface dialog, int which) {
        OrgSelectionActivity.openQrCodeScanner(context);
    }

    public static void dismissAlertFragment(AlertUtil.AlertDialogFragment fragment, @NonNull DialogInterface dialog, int which) {
        fragment.dismiss();
    }

    /**
     * true consent calls onCompleted(), and false calls onDismissed().
     */
    public static void notifyProminentDisclosureResult(@NonNull IOnProminentDisclosuresCompleted prominentDisclosuresCompleted, boolean consent){
        if(consent){
            prominentDisclosuresCompleted.onCompleted();
        }else{
            prominentDisclosuresCompleted.onDismissed();
        }
    }

}
