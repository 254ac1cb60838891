/*
 * Declares the services the main MyChart component offers to the others: onboarding and EULA
 * flags, secondary login by biometrics or passcode, branding and themes, device-stored strings,
 * phonebook-based account workflows, and Intents into its screens. Access checks return
 * ComponentAccessResult, while other queries return booleans, some of them boxed. Several flags
 * come as a query with a matching setter, and the biometric methods hand a Cipher from one call to
 * the next.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.function.Consumer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.permissions.IOnProminentDisclosuresCompleted;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.session.theme.IBrandedAssetsProvider;
import com.brivitra.patientengagement.core.session.theme.IBrandedColorProvider;
import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.file.IOnDownloadFileListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import java.util.Date;
import javax.crypto.Cipher;

/**
 * The API the MyChart library offers to the other components (login, onboarding, web views):
 * its onboarding flags, secondary login, branding and intents into its screens.
 */
public interface IMyChartRefComponentAPI extends IComponentAPI {

    /**
     * The kinds of secondary login; getAvailableSecondaryLoginMethodsToSetUp returns a list of
     * them for a Context.
     */
    enum SecondaryLoginMethod {
        BIOMETRIC,
        PASSCODE
    }

    /**
     * Returned by getHealthConnectBackgroundAccessStatus; the two declined values keep a refused
     * system permission apart from a refused prominent disclosure.
     */
    enum HealthConnectBackgroundAccessStatus {
        UNKNOWN,
        GRANTED,
        PERMISSION_DECLINED,
        PROMINENT_DISCLOSURE_DECLINED
    }

    void clearCookiesInDomain(String withDomain, boolean preserveMyChartCookies);

    List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(Context context);

    int getBrandingWelcomeLogo();

    /** The app's name as shown to the user. */
    String getAppDisplayName(Context context);

    Drawable getBrandingSplashImage();

    boolean getEulaAccepted(Context context);

    void setEulaAccepted();

    Intent getOrgSelectionIntent(Context context);

    Intent getPasswordChangeExpireActivity(Context context);

    Intent getSetPasscodeIntent(Context context);

    boolean handleLoginCompleted(Context context);

    void handlePreferredOrganizationsChanged();

    /**
     * A boxed Boolean, so the result may be null and unboxing it directly can throw a
     * NullPointerException.
     */
    Boolean hasDynamicPatientAccessList(Context context);

    /**
     * The location and notifications onboarding flags each pair a query with the setter declared
     * right after it; the secondary login flag's setter is setSecondaryLoginViewed, further down.
     */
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

    /**
     * The listener type belongs to IOnboardingComponentAPI, as do the listeners of the org terms
     * and conditions methods below.
     */
    void setBiometrics(IOnboardingComponentAPI.IOnEnableBiometricsListener listener);

    /**
     * considerUserContext is a boxed Boolean, so a caller can pass null as well as true or false.
     */
    String getDefaultPersonWprId(String orgId, Boolean considerUserContext);

    void setDefaultPersonWprId(String orgId, String wprId);

    boolean shouldHideToolBar();

    boolean shouldSuppressNotificationsOnboarding(Context context);

    HealthConnectBackgroundAccessStatus getHealthConnectBackgroundAccessStatus();

    ComponentAccessResult hasAccessForEcheckinActivity(@Nullable PatientContext patientContext);

    ComponentAccessResult hasAccessForWebScheduling();

    ComponentAccessResult hasAccessForVideoVisitScheduling(@Nullable PatientContext patientContext);

    List<String> getApplicationKeys();

    boolean isOrderMonthWeekday();

    /**
     * Boxed like hasDynamicPatientAccessList, so a null result has to be handled before unboxing.
     */
    Boolean isLanguagePickerAvailable(@NonNull Context context);

    Intent getLanguagePickerIntent(@NonNull Context currentContext, @Nullable UserContext userContext);

    boolean getShouldHideEulaCheckbox();

    IPETheme convertLegacyCacheStringToTheme(String legacyCacheString);

    String getLegacyCacheStringForTheme(IPETheme iPetheme);

    IPETheme getMyChartTheme(String responseString, IBrandedColorProvider iBrandedColorProvider, IBrandedAssetsProvider iBrandedAssetsProvider, ICardStyle iCardStyle, ICardStyle iCardStyle1, List list);

    int getBrandingLoginLogo();

    boolean hasAppPreferencesIntent(Context context);

    void launchPlayStoreForAppUpdate(@NonNull Activity currentActivity);

    Intent getAppPreferencesIntent(@NonNull Context currentContext);

    Intent getMainActivityIntent(@NonNull Context context, @Nullable IDeepLink deepLink);

    void setAllFeaturesAsDone();

    boolean isCommunityManageMyAccountsFeatureAvailable();

    boolean canSupportH2GPPWorkflowUpdate();

    boolean canAsynLoadingExternalData();

    Intent getCommunityRefreshActivityIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, IH2GManageMyAccountComponentAPI.CommunityUpdateContext communityUpdateContext);

    void launchCommunityLoadingStatusRequest(Context context);

    void setFeatureIsCurrentlyCheckingStatus(String patientId);

    boolean getHealthConnectBackgroundAccessCardDismissed();

    void setHealthConnectBackgroundAccessCardDismissed(boolean isDismissed);

    void updateHealthConnectBackgroundAccessStatus(androidx.activity.ComponentActivity componentActivity, boolean shouldPromptForBackgroundAccess);

    /**
     * biometricTokenExists, getBiometricLoginCipher and getDeviceBiometricLoginToken are declared
     * to work in sequence for one org: the Cipher returned by getBiometricLoginCipher is the one
     * getDeviceBiometricLoginToken takes.
     */
    boolean biometricTokenExists(@NonNull String forOrg);

    String getDeviceBiometricLoginToken(@NonNull String forOrg, @NonNull Cipher biometricCipher);

    void removeBiometricLoginForFavoriteOrgs(@NonNull Context context);

    boolean shouldInvalidateBiometricTokenOnError(@NonNull String whenLoggingIntoOrg);

    void didSucceedBiometricLogin(@NonNull String intoOrg);

    /**
     * KeyPermanentlyInvalidatedException is what Android raises when a keystore key can no longer
     * be used, for example after the device's biometric enrolment changes, so callers must handle
     * it before any biometric token is read.
     */
    Cipher getBiometricLoginCipher() throws KeyPermanentlyInvalidatedException;

    boolean isDeepLinkComingFromPushNotification();

    Intent getVideoVisitSchedulingIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, @NonNull String organizationId);

    boolean supportsBrandedAppPushNotifications();

    AsyncTask saveNotificationPreferences(String preferenceName, String preferenceValue);

    String getMonitoredAppointmentCSN(Context context);

    Intent getFutureAppointmentActivityIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, @NonNull String id, @Nullable String orgId);

    ComponentAccessResult hasAccessForFutureAppointmentActivity(@NonNull PatientContext patientContext);

    List<String> getWebCSSColorKeys(IPETheme.BrandedColor brandedColor);

    String getDeviceTokenLoginUsername(@NonNull String orgId);

    String getDeviceLoginToken(@NonNull String orgId);

    void setUserDeclinedOrgTermsConditions();

    String getDeviceStoredString(String key, boolean isIndexValue);

    void setDeviceStoredString(String key, String str, boolean isLocalValue);

    void removeDeviceStoredString(String key);

    /**
     * Declared with throws Exception, so a caller has to catch or rethrow any checked exception it
     * raises.
     */
    void setupDeviceForEncryption(Context context) throws Exception;

    boolean isEULAAccepted(@NonNull Context context);

    void disableShareWarning();

    boolean shouldShowShareWarning();

    void setSecondaryLoginViewed();

    boolean isSecondaryLoginEnabledForOtherUser();

    boolean hasPreloginCovidStatusToken();

    Bitmap convertToPortraitBitMap(Context mContext, Bitmap bitmap, int deviceWidth, int deviceHeight, int newWidth, int newHeight);

    Date getDateFromServerDateFormat(String dateString);

    void auditToWpr(AuditUtil.LogType logType, AuditUtil.CommandActionType commandActionType, String payload, boolean handledInInitiatingBundle);

    boolean handleProminentDisclosure(Context context, String[] permissions, IOnProminentDisclosuresCompleted listener);

    /**
     * The load reports its outcome through an OnWebServiceCompleteListener instead of a return
     * value; getCachedPhonebookEntries returns a list synchronously.
     */
    void loadAllPhonebookEntries(Context context, OnWebServiceCompleteListener listener);

    List<? extends IPEPhonebookEntry> getCachedPhonebookEntries();

    void launchResetPasswordWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry, IPETheme theme);

    /**
     * Each launch method for forgot password, forgot username and sign-up has a canLaunch
     * counterpart taking the same IPEPhonebookEntry; only the sign-up check takes no Context, and
     * the launch methods also take an IPETheme.
     */
    boolean canLaunchForgotPasswordWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry);

    void launchForgotPasswordWorkflow(Context context, IPEPhonebookEntry entry, IPETheme theme);

    boolean canLaunchForgotUsernameWorkflow(@NonNull Context context, @NonNull IPEPhonebookEntry phonebookEntry);

    void launchForgotUsernameWorkflow(Context context, IPEPhonebookEntry entry, IPETheme theme);

    boolean canLaunchSignUpWorkflow(@NonNull IPEPhonebookEntry phonebookEntry);

    void launchSignUpWorkflow(Context context, IPEPhonebookEntry entry, IPETheme theme);

    void pendPostSignupDeepLink(Context context, String deepLinkUrl);

    void setPreventSecondaryLoginAlert();

    boolean isWebSessionToolOn();

    /**
     * The file's content arrives as byteArray next to its name and id; openAfter and the
     * IOnDownloadFileListener are the caller's say over what follows the download.
     */
    void tryDownloadFileWithPermissionCheck(FragmentActivity fragmentActivity, ActivityResultLauncher launcher, String attachmentName, String id, byte[] byteArray, boolean openAfter, IOnDownloadFileListener listener);

    int tryPasscodeLogin(@NonNull Context context, String passcode, String userName);

    void updateBiometricTokenAndSyncWithPasscodeToken(String orgId);

    boolean shouldDisplayAppReviewCard();

    void setAppReviewCardDismiss(boolean isDismissed);

    /**
     * Both org terms methods take non-null listeners from IOnboardingComponentAPI rather than
     * returning a result; setUserDeclinedOrgTermsConditions takes no listener.
     */
    void setUserAcceptedOrgTermsConditions(@NonNull IOnboardingComponentAPI.IOnAcceptOrgTermsConditionsListener listener);

    void getOrgTermsConditions(boolean showProgress, @NonNull IOnboardingComponentAPI.IOnGetOrgTermsConditionsListener listener);

    boolean isSelfSubmittedCustomerUsingHomepage();
}
