/*
 * Gathers the static steps around login in a class that cannot be instantiated. It loads branding,
 * terms and custom strings through asynchronous service tasks, checks passcode and biometric
 * secondary login against values kept in device storage, and finishes login by starting the
 * session timers. Much of its shared state is the static WebServer.currentServer and the current
 * SessionContext session: most methods read them and setWebServer writes the server. Progress is
 * reported through local broadcasts. Menu loading leads to executePendingDeepLink and then to the
 * ref-tasks-complete broadcast carrying the link, menu failure sends that action with false, and
 * each branch of fetchBrandingAndProceed ends in the branding-complete broadcast.
 */
package epic.mychart.android.library.prelogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2020;
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsLoader;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.theme.BrandedTheme;
import epic.mychart.android.library.general.theme.ThemeLoader;
import epic.mychart.android.library.pushnotifications.PushNotification;
import epic.mychart.android.library.springboard.DeepLinkHomeActivity;
import epic.mychart.android.library.timer.IdleTimeoutManager;
import epic.mychart.android.library.timer.InactivityMonitor;
import epic.mychart.android.library.deeplink.DeepLinkDataLoader;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SecondaryLoginHelper;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PreloginHelper {
    private PreloginHelper() {
    }

    /**
     * Once home-page menus have loaded, the pending deep link runs, and its callback ends in the
     * ref-tasks-complete broadcast.
     */
    public static void notifyMenusLoaded(Context context) {
        executePendingDeepLink(context);
    }

    /**
     * A menu failure reports the ref-tasks action with its flag set to false and no deep link
     * attached.
     */
    public static void notifyMenusFailed(Context context) {
        sendRefTasksFailedBroadcast(context);
    }

    public static void notifyBrandingComplete(Context context) {
        sendBrandingCompleteBroadcast(context);
    }

    /**
     * Makes sure the current server has a branded theme before announcing completion. Loading is
     * skipped and completion broadcast at once in three cases: the server already has a theme with
     * valid assets, there is no session, or the session's branding URL is null or blank.
     */
    public static void fetchBrandingAndProceed(final Context threadSafeContext) {
        // Skip loading if the current server already has a branded theme with valid assets
        if (WebServer.currentServer != null && WebServer.currentServer.getBrandedTheme() != null && WebServer.currentServer.getBrandedTheme().hasValidAssets()) {
            sendBrandingCompleteBroadcast(threadSafeContext);
        } else if (SessionContext.getCurrentSession() == null) {
            sendBrandingCompleteBroadcast(threadSafeContext);
        } else {
            final String brandingSettingsUrl = SessionContext.getCurrentSession().getMyChartBrandingConfigurationUrl();
            if (StringUtils.isNullOrWhiteSpace(brandingSettingsUrl)) {
                sendBrandingCompleteBroadcast(threadSafeContext);
            } else {
                // Loads asynchronously, passing whether the branding-paths-lookup service is
                // available and the command locale code. Both callbacks announce completion, so
                // listeners hear back whether or not a theme arrived.
                ThemeLoader.loadThemeAsync(
                        brandingSettingsUrl,
                        SessionContext.isServiceAvailable(EpicServicesAvailable2020.BRANDING_PATHS_LOOKUP),
                        LocaleUtil.getCommandLocale().getCommandCode(),
                        false,
                        new epic.mychart.android.library.general.theme.ThemeLoader.ThemeCallback() {
                            @Override
                            public void onSuccess(BrandedTheme theme) {
                                // The current server may have been cleared while the load ran;
                                // completion is still announced and nothing is stored.
                                if (WebServer.currentServer == null) {
                                    notifyBrandingComplete(threadSafeContext);
                                    return;
                                }

                                WebServer.currentServer.setBrandedTheme(theme, false);
                                notifyBrandingComplete(threadSafeContext);
                            }

                            @Override
                            public void onFailure() {
                                if (WebServer.currentServer == null) {
                                    notifyBrandingComplete(threadSafeContext);
                                    return;
                                }

                                // On failure the server is given a theme built from just the
                                // branding URL and locale code, with null for the other two
                                // arguments.
                                WebServer.currentServer.setBrandedTheme(
                                        new BrandedTheme(brandingSettingsUrl, LocaleUtil.getCommandLocale().getCommandCode(), null, null),
                                        false
                                );
                                notifyBrandingComplete(threadSafeContext);
                            }
                        });
            }
        }
    }

    /**
     * Wraps a login result code in an Intent extra under a fixed key. The secondary-login methods
     * below pass intents in this form to listener.onActivityResult.
     */
    public static Intent createLoginResultIntent(LoginResultCode code) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(
                "epic.mychart.android.library.prelogin.AuthenticationService#KEY_LOGIN_RESULT",
                code.getValue()
        );
        return resultIntent;
    }

    /**
     * Sends the acceptTermsConditions command and reports the outcome to the listener, which may
     * be null. The task is returned to the caller. A service error calls onFailed.
     */
    public static CustomAsyncTask acceptOrgTermsConditions(final IOnboardingComponentAPI.IOnAcceptOrgTermsConditionsListener listener) {
        // Create the XmlParseHandler for the service response.
        XmlParseHandler parseHandler = new XmlParseHandler() {
            @Override
            public void parse(Object o) {
                parseTermsAcceptance((String) o);
            }

            @Override
            public void onResult(ServiceError error) {
                // Call onFailed if there's an exception
                if (listener != null) {
                    listener.onFailed();
                }
            }

            public void parseTermsAcceptance(String value) {
                // This is a plain substring test on the raw response. For example,
                // <Result>true</Result> succeeds, while <Result> true </Result> and
                // <Result>false</Result> both fail.
                if (value.contains(">true<")) {
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                } else {
                    // If the result is false, then the service terms were not accepted
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        };

        // Create the task and execute it
        CustomAsyncTask asyncTask = new CustomAsyncTask(parseHandler);
        asyncTask.executeCommand("acceptTermsConditions", -1);
        return asyncTask;
    }

    /**
     * Fetches the proxy disclaimer when isProxy is true and the terms and conditions otherwise, in
     * the current command locale. The response is read into a TermsConditions object. A null
     * object or empty text counts as failure, so onSucceeded only receives non-empty text.
     */
    public static CustomAsyncTask getOrgTermsConditions(boolean isProxy, final IOnboardingComponentAPI.IOnGetOrgTermsConditionsListener listener) {
        XmlParseHandler parseHandler = new XmlParseHandler(){
            @Override
            public void parse(Object o) {
                parseTermsConditions((TermsConditions) o);
            }

            @Override
            public void onResult(ServiceError error) {
                //Call onFailed if there's an exception
                if (listener != null){
                    listener.onFailed();
                }
            }

            public void parseTermsConditions(TermsConditions value) {
                if (value == null || TextUtil.isNullOrEmpty(value.getText())) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                } else {
                    if (listener != null) {
                        listener.onSucceeded(value.getText());
                    }
                }
            }
        };

        CustomAsyncTask task = new CustomAsyncTask(parseHandler);
        // The namespace is set before the request is started below.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
        String command = isProxy ? "proxyDisclaimer" : "termsConditions";
        task.executeWithParameters(
            command,
            new String[]{LocaleUtil.getCommandLocale().getCommandCode()},
            TermsConditions.class,
            "string",
            -1
        );
        return task;
    }

    /**
     * Checks a typed passcode against the value stored on the device for the branded server's
     * organization. On a match it returns credentials. Otherwise it reports a canceled result
     * through the listener and returns null. It throws AssertionError when no branded server is
     * found.
     */
    public static Credentials passcodeLogin(final IWPOnLoginListener listener, final String passcode, final int requestCode) {
        final Context context = listener.getContext();
        WebServer server = WebServer.getBrandedServer(context);
        if (server != null) {
            final String orgId = server.getOrgId();
            final String username = DeviceStorage.getSavedUsername(orgId);
            // All three must hold: passcode login is available, it is enabled for this org, and a
            // username is saved. Otherwise the result is an invalid-auth-token cancel, and no
            // attempt is counted.
            if (SecondaryLoginHelper.isPasscodeLoginAvailable() && DeviceStorage.isPasscodeEnabled(orgId) && !TextUtil.isNullOrEmpty(username)) {
                // Only a four-character passcode can match. A wrong length counts as an incorrect
                // attempt, the same as a wrong value.
                if (passcode.length() == 4 && TextUtil.matches(passcode, DeviceStorage.getDeviceAuthToken(orgId))) {
                    // A correct passcode resets the failure counter for this org.
                    DeviceStorage.setIncorrectPasscodeAttempts(0, orgId);
                    return new Credentials() {
                        @Override
                        public String getUsername() {
                            return username;
                        }

                        @Override
                        public String getPassword() {
                            // The password is read from storage each time getPassword is called,
                            // not when the credentials object is created.
                            return DeviceStorage.getSavedPassword(orgId);
                        }
                    };
                } else {
                    CustomStrings.handleIncorrectPasscode(orgId);
                    // The counter is read, incremented and stored again. For example, after two
                    // earlier misses this is the third, so 5 - 3 = 2 remaining attempts go in the
                    // extra. The fifth miss disables passcode login instead.
                    int numIncorrectAttempts = DeviceStorage.getIncorrectPasscodeAttempts(orgId) + 1;
                    DeviceStorage.setIncorrectPasscodeAttempts(numIncorrectAttempts, orgId);
                    Intent resultIntent;
                    // The fifth incorrect attempt disables passcode login
                    if (numIncorrectAttempts == 5) {
                        resultIntent = createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INCORRECT_PASSCODE_DISABLED);
                        SecondaryLoginHelper.disablePasscodeLogin(context, orgId);
                    } else {
                        resultIntent = createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INCORRECT_PASSCODE);
                        resultIntent.putExtra("RemainingPasscodeAttemptsKey", 5 - numIncorrectAttempts);
                    }

                    // The failure reaches the listener as a canceled activity result, with the
                    // last argument null.
                    listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, resultIntent, null);
                    return null;
                }
            } else {
                listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INVALID_AUTH_TOKEN), null);
                return null;
            }
        } else {
            throw new AssertionError("The method libraryPasscodeLogin must be called in a branded app.");
        }
    }

    /**
     * Serves as the exception supplier for Optional.orElseThrow in loadMenusForHomePage.
     */
    public static IllegalStateException applicationNullError(){
        return new IllegalStateException("Application is null!");
    }

    /**
     * Posts the ref-tasks-complete action locally with its flag set to true. Because of the cast,
     * the deep link must be Serializable or null.
     */
    public static void sendRefTasksCompleteBroadcast(Context context, IDeepLink deepLink) {
        Intent i = new Intent("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_MY_CHART_REF_TASKS_COMPLETE");
        i.putExtra("IAuthenticationComponentAPI#EXTRA_MY_CHART_REF_TASKS_COMPLETE", true);
        i.putExtra(DeepLinkHomeActivity.EXTRA_DEEP_LINK, (java.io.Serializable) deepLink);
        BroadcastManager.sendLocalBroadcast(context, i);
    }

    /**
     * Runs the pending deep link through the manager. When the result is neither success nor
     * waiting on data, the callback is called here directly, with null as its first argument and
     * the manager's pending deep link as its second.
     */
    public static void executeDeepLink(Context context, DeepLinkDataLoader.Callback callback) {
        WPAPIDeepLinkExecuteResult result = DeepLinkManager.executeWithCallback(context, callback);
        if (result != WPAPIDeepLinkExecuteResult.ExecuteSuccess && result != WPAPIDeepLinkExecuteResult.ExecutePendingRetrievingData) {
            if (callback != null) {
                callback.onLinkReady(null, DeepLinkManager.pendingDeepLink);
            }
        }
    }

    /**
     * A null server is ignored. Otherwise the static current server is replaced and the shared
     * context's organization is updated to match.
     */
    public static void setWebServer(Context threadSafeContext, WebServer webServer) {
        if (webServer == null) {
            return;
        }

        WebServer.currentServer = webServer;
        ContextProvider.get().updateOrganization(webServer);
    }

    /**
     * Forwards only the deep link, inside the ref-tasks-complete broadcast.
     */
    public static void handleNotificationDeepLink(Context currentActivity, PushNotification notification, IDeepLink deepLink) {
        PreloginHelper.sendRefTasksCompleteBroadcast(currentActivity, deepLink);
    }

    /**
     * Adds the custom scheme prefix when it is missing before running the link through the
     * deep-link manager. For example, "home" becomes the prefix plus "home", while a link that
     * already starts with the prefix is kept as is. A null link throws NullPointerException at
     * startsWith.
     */
    public static void openEpicHttpLink(Context context, String link) {
        String urlToExecute = link;

        if (!link.startsWith("epichttp://")) {
            urlToExecute = "epichttp://" + link;
        }

        DeepLinkManager.executeDeepLink(context, new DeepLink(urlToExecute));
    }

    /**
     * Updates the shared context in stages. Nothing changes without an organization. Without a
     * patient, only the organization is updated. With both, the patient becomes the single-entry
     * user list. Only then is the component fetched by key, if it is registered, told that the
     * patient context changed.
     */
    public static void updatePatientContext(IPEOrganization organization, IPEUser patient) {
        if (organization == null) {
            return;
        }

        ContextProvider.get().updateOrganization(organization);

        if (patient == null) {
            return;
        }

        List<IPEUser> users = new ArrayList<>();
        users.add(patient);
        ContextProvider.get().updateUser(organization, users);

        IMyChartNowComponentAPI myChartNowComponentAPI =
                ComponentAPIProvider.getComponentAPIProvider().get(
                        ComponentAPIKey.MyChartNow,
                        IMyChartNowComponentAPI.class
                );

        if (myChartNowComponentAPI != null) {
            myChartNowComponentAPI.onPatientContextChanged();
            // since we are changing context, reset shown state to false
            myChartNowComponentAPI.setMyChartNowHasShownForCurrPatient(false);
        }
    }

    /**
     * Username and password handed back by the secondary-login methods. The implementations here
     * fetch the password when getPassword is called.
     */
    public interface Credentials {
        String getPassword();
        String getUsername();
    }

    /**
     * This is the biometric counterpart to passcodeLogin, but its result arrives through the
     * callback rather than a return value. Success hands over credentials. Max attempts, cancel,
     * permanent lockout and changed biometrics each post a canceled result to the listener and
     * then pass null to the callback. When biometric login is unavailable, disabled or has no
     * saved username, only the listener hears back and the callback is not called. It throws
     * AssertionError when no branded server is found.
     */
    public static void biometricLogin(final IWPOnLoginListener listener, final int requestCode, final CredentialsCallback callback) {
        final Context context = listener.getContext();
        WebServer server = WebServer.getBrandedServer(context);
        if (server != null) {
            final String orgId = server.getOrgId();
            final String username = DeviceStorage.getSavedUsername(orgId);
            if (SecondaryLoginHelper.isBiometricLoginAvailable() && DeviceStorage.isBiometricEnabled(orgId) && !TextUtil.isNullOrEmpty(username)) {
                BiometricUtils.IOnBiometricLogin loginCallback = new BiometricUtils.IOnBiometricLogin() {
                    @Override
                    public void onSuccess(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
                        callback.onCredentials(new Credentials() {
                            @Override
                            public String getPassword() {
                                // Without a crypto object there is no cipher to decrypt the stored
                                // password, so null is returned. Decryption runs again on each
                                // getPassword call.
                                if (result.getCryptoObject() == null) {
                                    return null;
                                }
                                return DeviceStorage.decryptPassword(orgId, result.getCryptoObject().getCipher());
                            }

                            @Override
                            public String getUsername() {
                                return username;
                            }
                        });
                    }

                    @Override
                    public void onMaxAttempts() {
                        Intent resultIntent = PreloginHelper.createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INCORRECT_BIOMETRIC_DISABLED);
                        listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, resultIntent, null);
                        callback.onCredentials(null);
                    }

                    @Override
                    public void onCancel() {
                        Intent resultIntent = PreloginHelper.createLoginResultIntent(LoginResultCode.USER_CANCELED);
                        listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, resultIntent, null);
                        callback.onCredentials(null);
                    }

                    @Override
                    public void onPermanentLockout() {
                        Intent resultIntent = PreloginHelper.createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_DEVICE_BIOMETRIC_PERMANENT_LOCKOUT);
                        listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, resultIntent, null);
                        callback.onCredentials(null);
                    }

                    @Override
                    public void onBiometricsChanged() {
                        Intent resultIntent = PreloginHelper.createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_DEVICE_BIOMETRIC_CHANGED);
                        listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, resultIntent, null);
                        callback.onCredentials(null);
                    }
                };

                // The prompt is attached to the listener's fragment when it has one, and to its
                // fragment activity otherwise. The app name string and the org id are passed
                // along.
                if (listener.getFragment() != null) {
                    BiometricUtils.showBiometricPrompt(listener.getFragment(), context.getString(R.string.app_name), loginCallback, orgId);
                } else {
                    BiometricUtils.showBiometricPrompt(listener.getFragmentActivity(), context.getString(R.string.app_name), loginCallback, orgId);
                }
            } else {
                listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INCORRECT_BIOMETRIC_DISABLED), null);
            }
        } else {
            throw new AssertionError("The method libraryBiometricLogin must be called in a branded app.");
        }
    }

    /**
     * Receives null from every failure path of the biometric prompt.
     */
    public interface CredentialsCallback {
        void onCredentials(Credentials credentials);
    }

    /**
     * Calls back false at once when there is no current server or org id. Otherwise any parsed
     * response counts as true, whatever it contains, and a service error gives false. The Consumer
     * is raw, so it receives the Boolean values as Object.
     */
    public static void checkTermsAccepted(final Consumer callback) {
        String webserverOrgId = Optional.ofNullable(WebServer.currentServer)
                .map(WebServer::getOrgId)
                .orElse(null);
        if (webserverOrgId == null) {
            callback.accept(false);
            return;
        }

        XmlParseHandler handler = new XmlParseHandler() {
            public void parseAcceptance(String acceptanceString) {
                callback.accept(true);
            }

            @Override
            public void onResult(ServiceError error) {
                callback.accept(false);
            }

            @Override
            public void parse(Object o) {
                parseAcceptance((String) o);
            }
        };

        new CustomAsyncTask(handler).executeForOrganization(webserverOrgId);
    }

    /**
     * Loads the current organisation's own wording of the library's strings (the customStrings
     * command answers key/value pairs) into CustomStrings. The consumer gets true once they are
     * stored, false when the request or its reading failed.
     */
    public static void loadCustomStrings(final Consumer<Boolean> consumer) {
        // The org id is captured when the request starts, so the strings are stored under that org
        // even if the current server changes before the response arrives. It is null when no
        // server is set.
        final String orgId = WebServer.currentServer == null ? null : WebServer.currentServer.getOrgId();
        XmlParseHandler handler = new XmlParseHandler() {
            @Override
            public void parse(Object o) throws IOException, XmlPullParserException {
                XmlPullParser parser = XmlParserUtil.createParser((String) o);
                Map<String, String> strings = new HashMap<>();
                int eventType = parser.getEventType();
                // Scans for the first CustomStrings start tag, matching its name without regard to
                // case, and reads its key-value pairs. If no such tag exists, an empty map is
                // passed to setCustomStrings. A parse exception skips both the store and the true
                // callback.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CustomStrings")) {
                        strings = XmlParserUtil.parseKeyValueMap(parser, "CustomStrings");
                        break;
                    }
                    eventType = parser.next();
                }
                CustomStrings.setCustomStrings(orgId, strings);
                consumer.accept(true);
            }

            @Override
            public void onResult(ServiceError error) {
                consumer.accept(false);
            }
        };
        // The command is sent with the locale code only. parse above casts the response to a
        // String and reads it itself.
        new CustomAsyncTask(handler).executeWithParameters(
                "customStrings",
                new String[]{LocaleUtil.getCommandLocale().getCommandCode()},
                null,
                null,
                -1);
    }

    /**
     * Returns false and changes nothing when there is no current session. Otherwise it marks the
     * session logged in, loads account settings unless access is limited to proxy subjects,
     * notifies the web session manager with the user and patient contexts, and starts both idle
     * timers.
     */
    public static boolean finishLogin(Context applicationContext) {
        if (SessionContext.getCurrentSession() == null) {
            return false;
        }

        SessionContext.getCurrentSession().setLoggedIn(true);

        if (!SessionContext.getCurrentSession().isRestrictedToProxySubjectAccess()) {
            AccountSettingsLoader.load(applicationContext, false, null);
        }
        WebSessionManager.onLoginComplete(applicationContext, SessionContext.getUserContext(), SessionContext.getPatientContext());

        IdleTimeoutManager.startTimer();
        InactivityMonitor.startIdleTimer();

        return true;
    }

    /**
     * Sends the current server's website name with the setaffiliatebranding command in the 2019
     * namespace. The response and any service error are ignored, and any exception thrown inside
     * the try block is swallowed.
     */
    public static void setAffiliateBrandingWebsite() {
        // Create the parse handler that will be used.
        XmlParseHandler parseHandler = new XmlParseHandler() {
            @Override
            public void parse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onResult(ServiceError error) {}

            public void parseResponse(String value) {
                //No need to parse.
            }
        };
        CustomAsyncTask asyncTask = new CustomAsyncTask(parseHandler);

        // Build the request and execute the AsyncTask.
        try {
            SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2019_Service);
            requestBuilder.startRequest();
            // The body is built in a fixed order: start, open the request tag, add the WebsiteName
            // element, close the tag, end. Only after endRequest is it turned into a string.
            requestBuilder.openTag("SetAffiliateBrandingWebsiteRequest");

            requestBuilder.addElement("WebsiteName", WebServer.getCurrentServer().getWebsiteName());

            requestBuilder.closeTag("SetAffiliateBrandingWebsiteRequest");
            requestBuilder.endRequest();

            String command = "setaffiliatebranding";
            asyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
            asyncTask.executeWithBody(command, requestBuilder.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the web-services URL from the manager into the shared URL provider under the matching
     * UrlType.
     */
    public static void setInterconnectUrl() {
        String interconnectUrl = MyChartManager.getUrlForWebServices();
        UrlProvider.getInstance().setUrl(UrlType.Interconnect, interconnectUrl);
    }

    /**
     * A deep-link intent goes through home-page menu loading first. The pending link runs after
     * the menus load, or straight away when loading is skipped.
     */
    public static void handleDeepLinkIntent(final Context context) {
        loadMenusForHomePage(context);
    }

    public static void executePendingDeepLink(final Context context) {
        // handleNotificationDeepLink is wired in as the callback, so a ready link ends in the
        // ref-tasks-complete broadcast.
        executeDeepLink(context, (notification, deepLink) -> handleNotificationDeepLink(context, notification, deepLink));
    }

    /**
     * Sends the same action as the complete broadcast, but with the flag false and no deep link.
     */
    public static void sendRefTasksFailedBroadcast(Context context) {
        Intent i = new Intent("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_MY_CHART_REF_TASKS_COMPLETE");
        i.putExtra("IAuthenticationComponentAPI#EXTRA_MY_CHART_REF_TASKS_COMPLETE", false);
        BroadcastManager.sendLocalBroadcast(context, i);
    }

    /**
     * Loads menus only when all three hold: the current server asks for home-page menus, the app
     * is self-submitted, and the home-page component is registered and allows access for this
     * user. Otherwise it goes straight to the pending deep link. A missing Application throws
     * IllegalStateException.
     */
    public static void loadMenusForHomePage(final Context context) {
        boolean loadMenu = WebServer.currentServer != null && WebServer.currentServer.isLoadHomepageMenus();
        boolean isNativeApp = MyChartManager.isSelfSubmittedApp();
        UserContext userContext = SessionContext.getUserContext();
        IHomePageComponentAPI iHomePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        boolean accessResults = iHomePageComponentAPI != null && iHomePageComponentAPI.hasAccessForHomePage(userContext) == ComponentAccessResult.ACCESS_ALLOWED;

        if (loadMenu && accessResults && isNativeApp) {
            IApplicationComponentAPI applicationAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
            Application application = Optional.ofNullable(applicationAPI).map(IApplicationComponentAPI::getApplication)
                    .orElseThrow(PreloginHelper::applicationNullError);
            MenusLiveModel menuModel = new MenusLiveModel(application) {
                @Override
                public void onMenuLoadSucceeded() {
                    PreloginHelper.notifyMenusLoaded(context);
                }

                @Override
                public void onMenuLoadFailed() {
                    PreloginHelper.notifyMenusFailed(context);
                }
            };
            // Menus load against a locale-aware context. The overridden callbacks send success on
            // to the pending deep link and failure to the failed broadcast.
            menuModel.getMenus(LocaleUtil.getCurrentLocaleAwareContext(context), userContext);
        } else {
            PreloginHelper.executePendingDeepLink(context);
        }
    }

    /**
     * Sends the branding-complete action with no extras.
     */
    public static void sendBrandingCompleteBroadcast(Context context) {
        BroadcastManager.sendLocalBroadcast(context,
                "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_BRANDING_SETTINGS_TASKS_COMPLETE");
    }
}
