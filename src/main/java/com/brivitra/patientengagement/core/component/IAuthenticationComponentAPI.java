/*
 * Defines the authentication component's contract: broadcast actions and intent extra keys
 * exchanged around login, onboarding and workflow completion, plus calls for feature-access
 * loading, favorite organizations, restricted-access tokens, and two-factor enrollment, opt-in and
 * authentication. Nested types carry the data these calls pass around: listener interfaces report
 * success or an error message, ITwoFactorInformation and its settings record describe two-factor
 * state, three enums map integer codes and Gson string names to constants, and LoginRequest
 * bundles the inputs for one login attempt. Restricted-access tokens are keyed by
 * RestrictedAccessTokenType, so creation, lookup, removal and login all take that type.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public interface IAuthenticationComponentAPI extends IComponentAPI {

    /**
     * Prefix for most action strings here; a few, such as ACTION_PATIENT_ACCESSES_UPDATED and
     * ACTION_EXECUTE_PENDED_DEEPLINK, are bare strings without it, so a receiver must match each
     * constant's exact value rather than assume the prefix.
     */
    String BROADCAST_NAMESPACE = "com.brivitra.patientengagement.authentication.broadcast.";
    String ACTION_ONBOARDING_COMPLETE_LAUNCH_PRE_LOGIN_EXTENSIBILITY
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_ONBOARDING_COMPLETE_LAUNCH_PRE_LOGIN_EXTENSIBILITY";
    /**
     * Broadcasted when the phonebook data in the Internal Phonebook changes.
     */
    String ACTION_INTERNAL_PHONEBOOK_CHANGED = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_INTERNAL_PHONEBOOK_CHANGED";
    String ACTION_LOGIN_EVENT = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_LOGIN_EVENT";
    /**
     * Unlike the other namespaced actions, this one appends only "POST_SIGNUP_AUTH" without the
     * interface name; the three extra keys that follow have names that tie them to this broadcast.
     */
    String POST_SIGNUP_AUTH_BROADCAST = BROADCAST_NAMESPACE + "POST_SIGNUP_AUTH";
    String EXTRA_POST_SIGNUP_AUTH_TOKEN_KEY = "IAuthenticationComponentAPI#EXTRA_POST_SIGNUP_AUTH_TOKEN";
    String EXTRA_POST_SIGNUP_AUTH_ORG_ID_KEY = "IAuthenticationComponentAPI#EXTRA_POST_SIGNUP_AUTH_ORG_ID";
    String EXTRA_POST_SIGNUP_AUTH_DEEP_LINK_URL_KEY = "IAuthenticationComponentAPI#EXTRA_POST_SIGNUP_AUTH_DEEP_LINK_URL";
    String ACTION_PATIENT_ACCESSES_UPDATED = "patientAccessesUpdated";

    String ACTION_BRANDING_SETTINGS_TASKS_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_BRANDING_SETTINGS_TASKS_COMPLETE";

    int RESULT_CONTINUE_LOGIN = 10000;
    int RESULT_FORCE_LOGOUT = 10001;

    String EXTRA_WARN_UPON_SWITCHING = "IAuthenticationComponentAPI#EXTRA_WARN_UPON_SWITCHING";
    String EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE = "IAuthenticationComponentAPI#EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE";

    String ACTION_PRELOGIN_DEEPLINK_REGISTERED
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#PRELOGIN_DEEPLINK_REGISTERED";

    String ACTION_MY_CHART_REF_TASKS_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_MY_CHART_REF_TASKS_COMPLETE";
    String EXTRA_MY_CHART_REF_TASKS_COMPLETE = "IAuthenticationComponentAPI#EXTRA_MY_CHART_REF_TASKS_COMPLETE";
    String ACTION_TERMS_AND_CONDITIONS_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_TERMS_AND_CONDITIONS_COMPLETE";
    String EXTRA_TERMS_AND_CONDITIONS_WORKFLOW_COMPLETE = "IAuthenticationComponentAPI#EXTRA_TERMS_AND_CONDITIONS_WORKFLOW_COMPLETE";
    String ACTION_PUSH_NOTIFICATION_SETUP_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_PUSH_NOTIFICATION_SETUP_COMPLETE";
    String ACTION_SECONDARY_LOGIN_SETUP_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_SECONDARY_LOGIN_SETUP_COMPLETE";
    String ACTION_EXECUTE_PENDED_DEEPLINK = "executePendedDeepLink";
    String EXTRA_SECONDARY_LOGIN_SETUP_WORKFLOW_COMPLETE = "IAuthenticationComponentAPI#EXTRA_SECONDARY_LOGIN_SETUP_WORKFLOW_COMPLETE";
    String EXTRA_CUSTOM_SERVER_STATUS = "IAuthenticationComponentAPI#EXTRA_CUSTOM_SERVER_STATUS";
    String ACTION_CUSTOM_SERVER_STATUS_CHANGED
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_CUSTOM_SERVER_STATUS_CHANGED";
    String ACTION_TWO_FACTOR_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_TWO_FACTOR_COMPLETE";
    String EXTRA_TWO_FACTOR_USER_CANCELED = "IAuthenticationComponentAPI#EXTRA_TWO_FACTOR_USER_CANCELED";

    String CUSTOM_SERVER_ORGID = "CUSTOMSERVERORGID";
    String ACTION_DEMO_MODE_CHANGED = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_DEMO_MODE_CHANGED";
    String ACTION_APP_REVIEW_MODE_CHANGED = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_APP_REVIEW_MODE_CHANGED";
    String EXTRA_ORG_SELECT_ORG_ID = "IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID";
    /**
     * These auto-start extra keys are short literal words with no "IAuthenticationComponentAPI#"
     * prefix, unlike most extras here, so senders and receivers must use these exact words.
     */
    String EXTRA_AUTO_START_SIGN_UP = "SignUp";
    String EXTRA_AUTO_START_ORG_SELECTION = "OrgSelectionScreen";
    String EXTRA_AUTO_START_ORG_ID = "OrgSelected";
    String EXTRA_PENDING_ORG_SELECT_DEEPLINK = "PendingOrgSelectDeeplink";
    String EXTRA_PASSWORD_CHANGE_WORKFLOW_COMPLETE = "IAuthenticationComponentAPI#EXTRA_PASSWORD_CHANGE_WORKFLOW_COMPLETE";
    String ACTION_PASSWORD_CHANGE_COMPLETE
            = BROADCAST_NAMESPACE + "IAuthenticationComponentAPI#ACTION_PASSWORD_CHANGE_COMPLETE";
    /**
     * Feature access has three entry points: a load for the current context that returns nothing,
     * a per-patient status query returning a FeatureLoadStatus, and a full load that reports
     * completion through a Boolean consumer.
     */
    void getCurrentFeatureAccessInformation(Context context);

    FeatureLoadStatus getFeatureLoadStatusForPatient(String patientId);

    void getFullFeatureAccessInformation(Context context, Consumer<Boolean> featuresCCAPIDelegate);

    void setFavoritedOrgs(List<IPEPhonebookEntry> favoriteOrgs);

    List<IPEPhonebookEntry> getFavoritedOrgs();


    /** Launches the deeplink for an organization.
    */
    void executeOrgSelectDeeplink(Context context, String orgLaunchDeeplink);

    void removeRestrictedAccessTokenFromDeviceAndServer(RestrictedAccessTokenType tokenType, UserContext userContext);

    void removeRestrictedAccessTokenFromDevice(RestrictedAccessTokenType tokenType);

    /**
     * Takes the same parameters as createRestrictedAccessToken; both report the outcome through
     * the listener's onSuccess or onError rather than through a return value.
     */
    void recreateRestrictedAccessTokenIfNeeded(Context context, UserContext userContext, RestrictedAccessTokenType tokenType, String patientId, ICreateRestrictedAccessTokenListener listener);

    void createRestrictedAccessToken(Context context, UserContext userContext, RestrictedAccessTokenType tokenType, String patientId, ICreateRestrictedAccessTokenListener listener);

    IRestrictedAccessToken getRestrictedAccessToken(RestrictedAccessTokenType tokenType);

    /**
     * This lookup needs both the token type and an org ID, while getRestrictedAccessToken takes
     * only the type and returns a single token for it.
     */
    boolean hasRestrictedAccessToken(RestrictedAccessTokenType tokenType, String orgId);

    void clearCurrentRestrictedAccessSession();

    boolean hasCurrentRestrictedAccessSession();

    /**
     * The login outcome arrives through IRestrictedAccessTokenLoginListener: onLogin with the
     * resulting PatientContext, or onError with a message.
     */
    void loginWithRestrictedAccessToken(Context currentContext, RestrictedAccessTokenType tokenType, IPEPhonebookEntry favorite, IPETheme theme, IRestrictedAccessTokenLoginListener loginListener);

    IPEOrganization getCurrentRestrictedAccessOrganization();

    /**
     * Two overloads build the opt-in fragment: this one from loaded ITwoFactorInformation, the
     * other from a token string.
     */
    Fragment getFragmentForTwoFactorOptIn(UserContext userContext, ITwoFactorInformation information);

    Fragment getFragmentForTwoFactorOnboarding(UserContext userContext, ITwoFactorInformation information);

    /**
     * Asynchronous: the information arrives through the complete listener and failures through the
     * error listener, and the result can then feed the two-factor fragment and intent factories
     * below.
     */
    void loadTwoFactorInformation(UserContext userContext, OnWebServiceCompleteListener<ITwoFactorInformation> listener, OnWebServiceErrorListener errorListener);

    /**
     * Whether or not this user should be allowed to opt-in or out of 2FA.
     */
    boolean supportsTwoFactorOptIn(UserContext userContext);

    Intent getIntentForTwoFactorEnrollment(Context currentContext, UserContext userContext, ITwoFactorInformation information);

    Intent getIntentForTwoFactorAuthentication(Context currentContext, UserContext userContext, ITwoFactorInformation information);

    boolean isBiometricAvailable(Context context);

    Fragment getFragmentForTwoFactorOptIn(UserContext userContext, String token);

    IPETheme getCurrentPreLoginTheme();

    String getSamlToken();

    interface IRestrictedAccessTokenLoginListener {
        void onLogin(PatientContext patientContext);
        void onError(String errorMessage);
    }

    /**
     * Extends Serializable so an instance can be stored through serialization-based APIs such as
     * Intent extras or Bundles.
     */
    interface ITwoFactorInformation extends Serializable {
        boolean isOptedIn();

        boolean isOptedInTOTP();

        //true if the user is required to use two-factor authentication.
        boolean isTwoFactorRequired();

        boolean allowOptIn();

        boolean allowOptInTOTP();

        //true if email delivery is an option
        boolean isEmailDeliveryConfigured();

        //true if SMS delivery is an option
        boolean isSMSDeliveryConfigured();

        /**
         * Separate setting records for SMS/email delivery and for TOTP.
         */
        TwoFactorAccountSettingInfo getSmsEmailAccountSettingsInfo();

        TwoFactorAccountSettingInfo getTotpAccountSettingsInfo();

    }

    /**
     * Carries three flags; the explicit accessors return the same fields the record would
     * generate, and equals, hashCode and toString are derived from all three components.
     */
    record TwoFactorAccountSettingInfo(boolean showOption, boolean userEnabled, boolean allowToggle) {
        public boolean showOption() { return this.showOption; }
        public boolean userEnabled() { return this.userEnabled; }
        public boolean allowToggle() { return this.allowToggle; }
    }


    enum RestrictedAccessTokenType {
        /**
         * Gson reads and writes this constant as the string "2", which matches the int passed to
         * the constructor and returned by getValue.
         */
        @SerializedName("2")
        PreloginCovidStatus(2);

        private final int _value;
        RestrictedAccessTokenType(int value) { _value = value; }
        public int getValue() { return _value; }
        /**
         * Linear scan over values() that returns null for any value matching no constant:
         * fromValue(2) gives PreloginCovidStatus while fromValue(1) gives null, unlike the enums
         * below, which fall back to UNKNOWN.
         */
        public static RestrictedAccessTokenType fromValue(int value) {
            for (RestrictedAccessTokenType next : RestrictedAccessTokenType.values()) {
                if (next.getValue() == value) return next;
            }
            return null;
        }
    }

    /**
     * Gson names run "0" to "4" in declaration order and fromValue matches on ordinal, so the two
     * mappings agree only while the constants keep this order; inserting a constant mid-list would
     * shift every later ordinal.
     */
    enum FeatureLoadStatus {
        @SerializedName("0")
        UNKNOWN,
        @SerializedName("1")
        FULLY_LOADED,
        @SerializedName("2")
        PARTIALLY_LOADED,
        @SerializedName("3")
        LOADING,
        @SerializedName("4")
        FAILED;

        /**
         * Any value outside 0 to 4 falls back to UNKNOWN: fromValue(3) gives LOADING, while
         * fromValue(9) or fromValue(-1) gives UNKNOWN.
         */
        public static FeatureLoadStatus fromValue(int value) {
            for (FeatureLoadStatus status : FeatureLoadStatus.values()) {
                if (status.ordinal() == value) {
                    return status;
                }
            }

            return UNKNOWN;
        }
    }

    enum IDType {
        @SerializedName("0")
        UNKNOWN,
        @SerializedName("1")
        INTERNAL_ID,
        @SerializedName("2")
        CID,
        @SerializedName("3")
        NONE,
        @SerializedName("4")
        REL_ID;

        /**
         * Uses the same ordinal-based lookup as FeatureLoadStatus: fromValue(2) gives CID and
         * out-of-range input gives UNKNOWN, so callers cannot tell an unmatched code from a real
         * 0.
         */
        public static IDType fromValue(int value) {
            for (IDType t : IDType.values()) {
                if (t.ordinal() == value) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    interface IRestrictedAccessToken {
        RestrictedAccessTokenType getTokenType();
        String getUsername();
        String getOrgId();
        boolean hasValues();
    }

    interface ICreateRestrictedAccessTokenListener {
        void onSuccess();
        void onError(String errorMessage);
    }

    /**
     * Holds one login attempt's inputs; every field except the secondary login method and the
     * remote-subject flag is final and set only by the constructors.
     */
    class LoginRequest {

        /**
         * Tells the consumer how to interpret the authentication value: as a password, a device
         * token, a token or an OAuth token.
         */
        public enum AuthType { PASSWORD, DEVICE_TOKEN, TOKEN, OAUTH_TOKEN }

        private final IPEPhonebookEntry _phonebookEntry;

        private boolean _retrieveRemoteSubjects;

        private final String _username;
        private final String _authValue;
        private final AuthType _authType;

        private final boolean _authValueEncrypted;

        private final boolean _saveUsername;

        /**
         * Starts as Optional.empty, so requests built with either of the first two constructors
         * report no secondary method instead of null.
         */
        private Optional<IMyChartRefComponentAPI.SecondaryLoginMethod> _secondaryLoginMethod = Optional.empty();

        public LoginRequest(IPEPhonebookEntry phonebookEntry, String username,
                            String authValue, AuthType authType,
                            boolean authValueEncrypted,
                            boolean saveUsername) {
            _phonebookEntry = phonebookEntry;
            _username = username;
            _authValue = authValue;
            _authType = authType;
            _authValueEncrypted = authValueEncrypted;
            _saveUsername = saveUsername;
        }

        public LoginRequest(IPEPhonebookEntry phonebookEntry, String username,
                            String authValue, AuthType authType,
                            boolean authValueEncrypted) {
            // Delegates with saveUsername set to false, so shouldRememberUsername returns false
            // for requests built this way.
            this(phonebookEntry, username, authValue, authType, authValueEncrypted, false);
        }

        public LoginRequest(IPEPhonebookEntry phonebookEntry, String username,
                            String authValue, AuthType authType,
                            boolean authValueEncrypted,
                            boolean saveUsername,
                            IMyChartRefComponentAPI.SecondaryLoginMethod secondaryLoginMethod) {
            this(phonebookEntry, username, authValue, authType, authValueEncrypted, saveUsername);
            // Optional.of throws NullPointerException when secondaryLoginMethod is null, so this
            // constructor requires a non-null method; the other constructors cover the case with
            // no secondary method.
            _secondaryLoginMethod = Optional.of(secondaryLoginMethod);
        }

        public IPEPhonebookEntry getPhonebookEntry() { return _phonebookEntry; }
        public String getUsername() { return _username; }
        public String getAuthValue() { return _authValue; }
        public AuthType getAuthType() { return _authType; }
        public boolean isAuthValueEncrypted() { return _authValueEncrypted; }
        public boolean shouldRememberUsername() {return _saveUsername; }
        public Optional<IMyChartRefComponentAPI.SecondaryLoginMethod> getSecondaryLoginMethod() { return _secondaryLoginMethod; }
        public boolean shouldRetrieveRemoteSubjects() { return _retrieveRemoteSubjects; }
    }
}
