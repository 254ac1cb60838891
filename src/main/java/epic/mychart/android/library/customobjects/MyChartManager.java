package epic.mychart.android.library.customobjects;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.PreferenceUtils;

/**
 * The library's application-wide settings: the hosting application, which server it talks to
 * (the organisation's address from the setting {@code wp_portal_server_url}, or a custom server
 * chosen in the debug preferences, or the one the login reported), and the app's flavour flags.
 */
public final class MyChartManager {
    public static final String sPrefKeyCustomServerUrl = "epic.mychart.android.library.MyChartManager#CustomServerUrl";
    public static final String sPrefKeyEnableSearch = "epic.mychart.android.library.MyChartManager#EnableSearch";
    public static final String sPrefKeyAllowAllLocales = "epic.mychart.android.library.MyChartManager#AllowAllLocales";
    public static final String sPrefKeyHealthConnect = "epic.mychart.android.library.MyChartManager#HealthConnect";
    public static final String sPrefKeyEnableWebViewCacheKey = "epic.mychart.android.library.MyChartManager#EnableWebViewCache";
    public static final String sPrefKeyPhoneBook = "epic.mychart.android.library.MyChartManager#PhoneBook";
    public static final String sPrefKeyHealthDataSyncingLogs = "epic.mychart.android.library.MyChartManager#HealthDataSyncingLogs";
    public static final String sPrefKeyDemoMode = "epic.mychart.android.library.MyChartManager#DemoMode";
    public static final String sPrefKeyAppReviewMode = "epic.mychart.android.library.MyChartManager#AppReviewMode";
    private static final String sPrefKeyCustomServerEnabled = "epic.mychart.android.library.MyChartManager#CustomServerEnabled";
    private static final String sPrefKeySiteWideThemeOverrides = "epic.mychart.android.library.MyChartManager#SiteWideThemeOverrides";
    private static final String sPrefKeySiteWideThemeOverridesEnabled = "epic.mychart.android.library.MyChartManager#SiteWideThemeOverridesEnabled";

    public static final String ACTION_DEMO_MODE_CHANGED = "epic.mychart.android.library.broadcast.MyChartManager#ACTION_DEMO_MODE_CHANGED";
    public static final String ACTION_APP_REVIEW_MODE_CHANGED = "epic.mychart.android.library.broadcast.MyChartManager#ACTION_APP_REVIEW_MODE_CHANGED";

    public static Application application;
    public static Context applicationContext;

    private static final MyChartManager INSTANCE = new MyChartManager();
    private static String serverUrl;
    private static String redirectToHomeUrl;
    private static boolean logoutOnResume;
    private static String mainActivityClassName = "epic.mychart.android.library.springboard.MainActivity";

    private MyChartManager() {
    }

    /** Called once when the library starts. */
    public static void initialize(Application app) {
        application = app;
        applicationContext = app.getApplicationContext();
        PreferenceUtils.initialize(app);
        if (UrlProvider.getInstance().getUrlString(UrlType.MyChart) == null) {
            UrlProvider.getInstance().setUrl(UrlType.MyChart, getUrlForWebServices());
        }
    }

    public static MyChartManager getMyChartManager() {
        return INSTANCE;
    }

    public boolean isCustomServerEnabled() {
        return PreferenceUtils.getBoolean(sPrefKeyCustomServerEnabled, false);
    }

    public void setCustomServerEnabled(Context context, boolean enabled) {
        PreferenceUtils.initialize(context);
        PreferenceUtils.putBoolean(sPrefKeyCustomServerEnabled, enabled);
    }

    /** Whether the preferences screen allows screenshots of the library's screens. */
    public boolean isScreenshotEnabledInternal() {
        return PreferenceUtils.getBoolean("epic.mychart.android.library.MyChartManager#ScreenshotsEnabled", false);
    }

    /** Stores whether screenshots are allowed and applies it to the activity's window. */
    public void setScreenshotEnabledInternal(android.app.Activity activity, boolean enabled) {
        PreferenceUtils.putBoolean("epic.mychart.android.library.MyChartManager#ScreenshotsEnabled", enabled);
        if (enabled) {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The base address of the organisation's MyChart web services, without a trailing slash: the
     * custom server when one is enabled, else the address the login reported, else the setting.
     */
    public static String getUrlForWebServices() {
        String url = null;
        if (applicationContext != null && INSTANCE.isCustomServerEnabled()) {
            url = PreferenceUtils.getString(sPrefKeyCustomServerUrl);
        }
        if (url == null || url.trim().isEmpty()) {
            url = serverUrl;
        }
        if ((url == null || url.trim().isEmpty()) && applicationContext != null) {
            url = applicationContext.getString(R.string.wp_portal_server_url);
        }
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The server address the login answered from. */
    public static void setServerUrl(String url) {
        serverUrl = url;
        UrlProvider.getInstance().setUrl(UrlType.MyChart, getUrlForWebServices());
    }

    public static void setRedirectToHomeUrl(String url) {
        redirectToHomeUrl = url;
    }

    public static String getRedirectToHomeUrl() {
        return redirectToHomeUrl;
    }

    /** The organisation the user logs in to. */
    public static void setOrganization(IPEOrganization organization) {
        SessionContext.setOrganization(organization);
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getApplicationKey() {
        return applicationContext == null ? "" : applicationContext.getPackageName();
    }

    /** The id the server knows this app by. */
    public static String getAppId() {
        return getApplicationKey();
    }

    /** Branded: the app belongs to one organisation (its own MyChart). */
    public static boolean isBrandedApp() {
        return applicationContext != null && !applicationContext.getPackageName().startsWith("epic.mychart");
    }

    public static boolean isEpicSubmittedApp() {
        return !isBrandedApp();
    }

    public static boolean isSelfSubmittedApp() {
        return isBrandedApp();
    }

    public static boolean isAppReviewModeEnabled() {
        return applicationContext != null && PreferenceUtils.getBoolean(sPrefKeyAppReviewMode, false);
    }

    public static boolean isDemoModeEnabled() {
        return applicationContext != null && PreferenceUtils.getBoolean(sPrefKeyDemoMode, false);
    }

    public static void broadcastDemoModeChanged() {
        if (applicationContext != null) {
            BroadcastManager.sendLocalBroadcast(applicationContext, ACTION_DEMO_MODE_CHANGED);
        }
    }

    public static void broadcastAppReviewModeChanged() {
        if (applicationContext != null) {
            BroadcastManager.sendLocalBroadcast(applicationContext, ACTION_APP_REVIEW_MODE_CHANGED);
        }
    }

    public static boolean isSiteWideThemeOverridesEnabled() {
        return applicationContext != null && PreferenceUtils.getBoolean(sPrefKeySiteWideThemeOverridesEnabled, false);
    }

    public static void setSiteWideThemeOverridesEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(sPrefKeySiteWideThemeOverridesEnabled, enabled);
    }

    public static String getSiteWideThemeOverrides() {
        return applicationContext == null ? null : PreferenceUtils.getString(sPrefKeySiteWideThemeOverrides, null);
    }

    public static void setSiteWideThemeOverrides(String overrides) {
        PreferenceUtils.putString(sPrefKeySiteWideThemeOverrides, overrides);
    }

    /** A branded app shows its own toolbar. */
    public static boolean shouldHideToolBar() {
        return false;
    }

    public static boolean shouldEnableLogoutButton() {
        return true;
    }

    public static String getPrivacyPolicyURL() {
        return getUrlForWebServices() + "/privacy";
    }

    public static String getUniversalLinkDomain() {
        return android.net.Uri.parse(getUrlForWebServices()).getHost();
    }

    public static String getExternalUniversalLinkDomain() {
        return getUniversalLinkDomain();
    }

    /** Logs out when the app next comes to the foreground (set while an outside page is open). */
    public static void logoutOnResume() {
        logoutOnResume = true;
    }

    /** Whether a logout is pending for the next resume; reading it clears it. */
    public static boolean consumeLogoutOnResume() {
        boolean pending = logoutOnResume;
        logoutOnResume = false;
        return pending;
    }

    /** The activity the library returns to as its home (the host app may set its own). */
    public static void setMainActivityClass(Class<?> activityClass) {
        if (activityClass != null) {
            mainActivityClassName = activityClass.getName();
        }
    }

    public static Intent getMainActivityIntentInternal(Context context) {
        Intent intent = new Intent().setClassName(context, mainActivityClassName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /** The home intent carrying a deep link to open after it. */
    public static Intent getMainActivityIntentInternal(Context context, Object deepLink) {
        Intent intent = getMainActivityIntentInternal(context);
        if (deepLink != null) {
            intent.putExtra("deepLink", deepLink.toString());
        }
        return intent;
    }

    /** The app's launcher intent (restarts at the app's start screen). */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = getMainActivityIntentInternal(context);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
