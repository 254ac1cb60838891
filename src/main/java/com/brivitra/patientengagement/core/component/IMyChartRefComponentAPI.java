package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.function.Consumer;

/**
 * The API the MyChart library offers to the other components (login, onboarding, web views):
 * its onboarding flags, secondary login, branding and intents into its screens.
 */
public interface IMyChartRefComponentAPI extends IComponentAPI {

    enum SecondaryLoginMethod {
        BIOMETRIC,
        PASSCODE
    }

    enum HealthConnectBackgroundAccessStatus {
        UNKNOWN,
        GRANTED,
        PERMISSION_DECLINED,
        PROMINENT_DISCLOSURE_DECLINED
    }

    void clearCookiesInDomain(String withDomain, boolean preserveMyChartCookies);

    List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(Context context);

    int getBrandingWelcomeLogo();

    Drawable getBrandingSplashImage();

    boolean getEulaAccepted(Context context);

    void setEulaAccepted();

    Intent getOrgSelectionIntent(Context context);

    Intent getPasswordChangeExpireActivity(Context context);

    Intent getSetPasscodeIntent(Context context);

    boolean handleLoginCompleted(Context context);

    void handlePreferredOrganizationsChanged();

    Boolean hasDynamicPatientAccessList(Context context);

    boolean hasUserViewedLocationOnboarding();

    void setLocationOnboardingViewed();

    boolean hasUserViewedNotificationsOnboarding();

    void setNotificationsOnboardingViewed();

    boolean hasUserViewedPreLoginOnboarding(Context context);

    boolean hasUserViewedSecondaryLogin();

    void incrementLoginCounter();

    void invalidateAlertsForPatient(Context context);

    boolean isBiometricLoginFeatureAvailable();

    boolean isPasscodeLoginFeatureAvailable();

    boolean isSecondaryLoginFeatureAvailable();

    void loadCustomStrings(Consumer consumer);

    void performAsyncLoginTasks(Context context);

    void performLoadingBrandingTasks(Context context);

    void removeBiometricLogin(Context context, String orgId);

    void removeSecondaryLogin(Context context, String orgId);

    void scanOrgSelectQRCode(Context context);

    void setBiometrics(IOnboardingComponentAPI.IOnEnableBiometricsListener listener);

    String getDefaultPersonWprId(String orgId, Boolean considerUserContext);

    void setDefaultPersonWprId(String orgId, String wprId);

    boolean shouldHideToolBar();

    boolean shouldSuppressNotificationsOnboarding(Context context);

    HealthConnectBackgroundAccessStatus getHealthConnectBackgroundAccessStatus();
}
