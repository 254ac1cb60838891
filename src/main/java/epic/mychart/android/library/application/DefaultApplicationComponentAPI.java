/*
 * Implements the application component interface by delegating most queries to MyChartManager
 * settings and SessionContext session state. Logout clears the session and the shared
 * ContextProvider, stops the host's idle timer and sends a local ACTION_LOGGED_OUT broadcast;
 * switching organisation is that same logout. The idle-timer methods run runnables the host
 * supplies through setIdleTimer and do nothing until then. Switching person moves the session's
 * current patient index and broadcasts ACTION_PERSON_SWITCHED.
 */
package epic.mychart.android.library.application;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.brivitra.patientengagement.core.component.ApplicationType;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import java.util.UUID;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.DefaultTheme;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.PreferenceUtils;

/**
 * The application API the library registers while its full implementation
 * ({@code MyChartRefComponentAPI}) is not available: the hosting app, its server settings, the
 * logged-in session and switching between the people of the session.
 */
public class DefaultApplicationComponentAPI implements IApplicationComponentAPI {
    /**
     * Local broadcast actions sent by logout and switchCurrentPerson; receivers must register
     * these exact strings.
     */
    public static final String ACTION_LOGGED_OUT = "epic.mychart.android.library.broadcast.IApplicationComponentAPI#ACTION_LOGGED_OUT";
    public static final String ACTION_PERSON_SWITCHED = "epic.mychart.android.library.broadcast.IApplicationComponentAPI#ACTION_PERSON_SWITCHED";
    /**
     * Preference key under which getDeviceUId keeps the generated id; changing it makes each
     * installation generate a new id on the next call.
     */
    private static final String KEY_DEVICE_ID = "epic.mychart.android.library.utilities.ThisDevice#id";

    private final Application application;
    /**
     * Host-supplied idle timer callbacks; each stays null until setIdleTimer is called.
     */
    private Runnable idleTimerStart;
    private Runnable idleTimerStop;
    private Runnable idleTimerReset;

    public DefaultApplicationComponentAPI(Application application) {
        this.application = application;
    }

    /** Lets the idle timer of the hosting app be driven through this API. */
    public void setIdleTimer(Runnable start, Runnable stop, Runnable reset) {
        // A null argument leaves that operation a no-op, and a later call replaces all three.
        idleTimerStart = start;
        idleTimerStop = stop;
        idleTimerReset = reset;
    }

    @Override
    public void logout(Context currentContext, String reason, boolean disableAutoLogin, boolean logoutTTPSession) {
        // The reason and both flags are not used here, so every logout clears the same state; the
        // clearing runs before the broadcast is sent.
        clearLoginSession(currentContext);
        stopIdleTimer();
        BroadcastManager.sendLocalBroadcast(currentContext, ACTION_LOGGED_OUT);
    }

    @Override
    public boolean isCustomServerEnabled() {
        // These settings are read from MyChartManager on each call, not cached here, so changes
        // there show at once.
        return MyChartManager.getMyChartManager().isCustomServerEnabled();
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
    public void setSiteWideThemeOverrides(String siteThemeOverride) {
        MyChartManager.setSiteWideThemeOverrides(siteThemeOverride);
    }

    @Override
    public ApplicationType getApplicationType() {
        return ApplicationType.MyChart;
    }

    @Override
    public String getPrivacyPolicyURL() {
        return MyChartManager.getPrivacyPolicyURL();
    }

    @Override
    public String getApplicationKey() {
        return MyChartManager.getApplicationKey();
    }

    @Override
    public String getApplicationId() {
        return MyChartManager.getAppId();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Context getAppContext() {
        return application.getApplicationContext();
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
    public boolean isBrandedApp() {
        return MyChartManager.isBrandedApp();
    }

    @Override
    public boolean isDemoModeEnabled() {
        return MyChartManager.isDemoModeEnabled();
    }

    @Override
    public boolean isAppReviewModeEnabled() {
        return MyChartManager.isAppReviewModeEnabled();
    }

    @Override
    public boolean isInternalBuild() {
        // FLAG_DEBUGGABLE is set on debuggable builds, so a debug build counts as internal and a
        // release build does not.
        return (application.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isFullyAuthenticated() {
        // Full authentication here means only that the session holds an auth token.
        return SessionContext.getAuthToken() != null;
    }

    /** Opens the record of another person of the session (the user or a proxy subject). */
    @Override
    public void switchCurrentPerson(Context context, IPEPerson person) {
        SessionContext session = SessionContext.getCurrentUser();
        // With no session or no person, returns without changing anything or broadcasting.
        if (session == null || person == null) {
            return;
        }
        // Matches by identifier and takes the first match; if no patient matches, nothing changes
        // and no broadcast is sent.
        for (int i = 0; i < session.getPatientData().size(); i++) {
            if (session.getPatientData().get(i).getIdentifier().equals(person.getIdentifier())) {
                session.setCurrentPatientIndex(i);
                // Sent only after the index changes, so listeners read the new current patient.
                BroadcastManager.sendLocalBroadcast(context, ACTION_PERSON_SWITCHED);
                return;
            }
        }
    }

    /** Ends the session so another organisation can be chosen. */
    @Override
    public void switchOrg(Context context) {
        // Both flags are passed as false, and logout does not read them.
        logout(context, "switchOrg", false, false);
    }

    @Override
    public UserContext getCurrentUserContext() {
        return SessionContext.getUserContext();
    }

    @Override
    public PatientContext getCurrentPatientContext() {
        return SessionContext.getPatientContext();
    }

    @Override
    public void startIdleTimer() {
        // Runs the host runnable on the calling thread; with none set, starting, stopping and
        // resetting do nothing.
        if (idleTimerStart != null) {
            idleTimerStart.run();
        }
    }

    @Override
    public void stopIdleTimer() {
        if (idleTimerStop != null) {
            idleTimerStop.run();
        }
    }

    @Override
    public void resetIdleTimer() {
        if (idleTimerReset != null) {
            idleTimerReset.run();
        }
    }

    @Override
    public String getAppDisplayName(Context context) {
        return MyChartManager.getApplicationName(context);
    }

    /** The organisation a branded app belongs to (from the setting {@code wp_portal_org_id}). */
    @Override
    public String getBrandedAppOrgId(Context context) {
        // Returns null for a non-branded app, so callers must handle a missing org id.
        return MyChartManager.isBrandedApp() ? context.getString(R.string.wp_portal_org_id) : null;
    }

    @Override
    public void clearLoginSession(Context context) {
        SessionContext.clear();
        ContextProvider.get().clear();
    }

    /** A per-installation id (kept in the preferences). */
    @Override
    public String getDeviceUId() {
        String id = PreferenceUtils.getString(KEY_DEVICE_ID, "");
        // A missing, empty or whitespace-only id is replaced by a fresh random UUID that is saved,
        // so later calls return that same value.
        if (id == null || id.trim().isEmpty()) {
            id = UUID.randomUUID().toString();
            PreferenceUtils.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    @Override
    public String getDeviceName() {
        String name = Settings.Global.getString(application.getContentResolver(), Settings.Global.DEVICE_NAME);
        // DEVICE_NAME may be unset; then the hardware model from Build.MODEL is returned instead.
        return name != null ? name : android.os.Build.MODEL;
    }

    /** The theme used until an organisation's branding is loaded. */
    @Override
    public IPETheme getDefaultTheme() {
        return DefaultTheme.getInstance();
    }
}
