/*
 * Declares the application-wide service contract that other components call for session control
 * (logout, clearing the login session, switching person or organization), idle-timer management,
 * the current user and patient contexts, theming, app identity and locale settings.
 * Implementations must supply the abstract methods, while the many default methods give fixed
 * fallbacks (US English locales, empty strings, null or false), so an implementation only
 * overrides what it supports. Two broadcast action names are built from a shared namespace prefix
 * for receivers of activity-resume and app-foreground events.
 */
package com.brivitra.patientengagement.core.component;

import android.app.Application;
import android.content.Context;

import com.brivitra.patientengagement.core.locales.PELocale;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

public interface IApplicationComponentAPI extends IComponentAPI {
    /**
     * Concatenated at compile time onto each action below, giving the namespace followed by the
     * interface name and action label, so receivers must register with the full concatenated
     * value.
     */
    String BROADCAST_NAMESPACE = "com.brivitra.patientengagement.application.broadcast.";
    String ACTION_ACTIVITY_RESUMED = BROADCAST_NAMESPACE + "IApplicationComponentAPI#ACTION_ACTIVITY_RESUMED";
    String ACTION_APP_FOREGROUNDED = BROADCAST_NAMESPACE + "IApplicationComponentAPI#ACTION_APP_FOREGROUNDED";

    /** Clear session and logout from the application. */
    void logout(Context currentContext, String reason, boolean disableAutoLogin,
                        boolean logoutTTPSession);


    boolean isCustomServerEnabled();

    boolean isSiteWideThemeOverridesEnabled();

    String getSiteWideThemeOverrides();
    void setSiteWideThemeOverrides(String siteThemeOverride);

    ApplicationType getApplicationType();

    String getPrivacyPolicyURL();

    String getApplicationKey();

    Application getApplication();

    Context getAppContext();

    boolean isEpicSubmittedApp();
    boolean isSelfSubmittedApp();

    boolean isInternalBuild();

    boolean isFullyAuthenticated();

    void switchCurrentPerson(Context context, IPEPerson person);
    void switchOrg(Context context);

    UserContext getCurrentUserContext();
    PatientContext getCurrentPatientContext();

    void startIdleTimer();

    void stopIdleTimer();

    void resetIdleTimer();


    String getAppDisplayName(Context context);

    String getBrandedAppOrgId(Context context);

    void clearLoginSession(Context context);

    default void applyStoredPreferredLocale(Context context, IPEPhonebookEntry phonebookEntry) {
    }

    default void recomputeLocales(Context context) {
    }

    /**
     * Every locale accessor defaults to US English, so an implementation that overrides none of
     * them reports the same locale for current, default, command, currency, server and formatter
     * purposes.
     */
    default PELocale getCurrentLocale() {
        return PELocale.getEnglishUS();
    }

    default PELocale getDefaultLocale() {
        return PELocale.getEnglishUS();
    }
    
    default PELocale getCommandLocale() {
        return PELocale.getEnglishUS();
    }
    
    default PELocale getCurrencyFormatterLocale() {
        return PELocale.getEnglishUS();
    }

    default PELocale getServerLocale() {
        return PELocale.getEnglishUS();
    }

    default PELocale getFormatterLocale() {
        return PELocale.getEnglishUS();
    }

    /**
     * The default ignores both arguments and returns an empty string, not null.
     */
    default String getLocaleSettingsDebugDescription(Context context, boolean reloadFormatters) {
        return "";
    }

    /**
     * Device id and name default to empty strings rather than null, so callers see an empty value
     * without needing a null check.
     */
    default String getDeviceUId() {
        return "";
    }

    default String getDeviceName() {
        return "";
    }

    /**
     * @param context App context.
     * @return The launch scheme registered for this app, or null if there is none.
     */
    default String getAppLaunchScheme(Context context) {
        return null;
    }

    default String getApplicationId() {
        return "";
    }


    IPETheme getDefaultTheme();

    /**
     * Returns a context that reflects the current locale override, if one has been set.
     */
    default Context getCurrentLocaleAwareContext(Context context) {
        return context;
    }

    /**
     * Null is the default "no override" answer, which matches getCurrentLocaleAwareContext, whose
     * default returns the given context unchanged.
     */
    default PELocale getCurrentLocaleOverride() {
        return null;
    }

    default boolean isAppReviewModeEnabled() {
        return false;
    }

    default boolean isBrandedApp() {
        return false;
    }

    default boolean isDemoModeEnabled() {
        return false;
    }

    default boolean isPrintingSupported() {
        return false;
    }

    default boolean isTestLibraryExpired() {
        return false;
    }

    default boolean isTimeout() {
        return false;
    }

    /**
     * Unlike the other boolean defaults, which all return false, this one returns true, so the
     * logout button stays enabled unless an implementation overrides it.
     */
    default boolean shouldEnableLogoutButton() {
        return true;
    }

    default boolean shouldSuppressPrintingOnboarding(Context context) {
        return false;
    }
}
