package epic.mychart.android.library.api.classes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.PreloginHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.DeepLinkHomeActivity;
import epic.mychart.android.library.utilities.DeviceStorage;

/**
 * Logs in to the organisation's portal for WPAPIAuthentication: with a user name and password, or
 * with a passcode set up after an earlier login (a device token the portal issued). The outcome
 * goes to the listener as an activity result: RESULT_OK, or RESULT_CANCELED with the
 * LoginResultCode in the data.
 */
final class PortalLogin {
    static final String EXTRA_REMAINING_PASSCODE_ATTEMPTS = "RemainingPasscodeAttemptsKey";
    private static final String ACTION_LOGIN_EVENT =
            "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_LOGIN_EVENT";

    private PortalLogin() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PortalClient.PREFERENCES, Context.MODE_PRIVATE);
    }

    static Intent createLoginResultIntent(LoginResultCode code) {
        return new Intent().putExtra(LoginResultCode.EXTRA_LOGIN_RESULT, code.getValue());
    }

    static void login(IWPOnLoginListener listener, String username, String password, int requestCode) {
        authenticate(listener, username, password, false, false, requestCode);
    }

    /**
     * A passcode must match the one set up in the account settings (DeviceStorage, with the device
     * token the portal issued for it). Wrong passcodes are counted there: the fifth turns passcode
     * login off; before that the result carries the attempts left.
     */
    static void loginWithPasscode(IWPOnLoginListener listener, String passcode, int requestCode) {
        Context context = listener.getContext();
        String orgId = WebServer.getBrandedServer(context).getOrgId();
        if (!isPasscodeEnabled(context)) {
            fail(listener, requestCode, createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INVALID_AUTH_TOKEN));
            return;
        }
        int left = DeviceStorage.verifyPasscode(context, passcode == null ? "" : passcode, orgId);
        if (left == -1) {
            authenticate(listener, DeviceStorage.getUsernameForOrg(orgId), DeviceStorage.getTokenForOrg(orgId), true, false, requestCode);
            return;
        }
        Intent result;
        if (left == 0) {
            result = createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INCORRECT_PASSCODE_DISABLED);
        } else {
            result = createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INCORRECT_PASSCODE)
                    .putExtra(EXTRA_REMAINING_PASSCODE_ATTEMPTS, left);
        }
        fail(listener, requestCode, result);
    }

    /**
     * Asks for the device's biometrics (when set up in the account settings: DeviceStorage keeps the
     * flag, the user and the device token), then logs in with the device token.
     * Cancelling, a lockout or too many failures end with the matching result.
     */
    static void loginWithBiometric(IWPOnLoginListener listener, int requestCode) {
        Context context = listener.getContext();
        String orgId = WebServer.getBrandedServer(context).getOrgId();
        String username = DeviceStorage.getUsernameForOrg(orgId);
        String deviceToken = DeviceStorage.getTokenForOrg(orgId);
        if (!isBiometricEnabled(context) || username.isEmpty()) {
            fail(listener, requestCode, createLoginResultIntent(LoginResultCode.SECONDARY_LOGIN_INVALID_AUTH_TOKEN));
            return;
        }
        Executor executor = context.getMainExecutor();
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(epic.mychart.android.library.R.string.wp_core_biometrics_label))
                .setNegativeButton(context.getString(epic.mychart.android.library.R.string.wp_generic_cancel), executor,
                        (dialog, which) -> fail(listener, requestCode, createLoginResultIntent(LoginResultCode.USER_CANCELED)))
                .build();
        prompt.authenticate(new CancellationSignal(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                authenticate(listener, username, deviceToken, true, true, requestCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                LoginResultCode code;
                switch (errorCode) {
                    case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                        code = LoginResultCode.SECONDARY_LOGIN_DEVICE_BIOMETRIC_PERMANENT_LOCKOUT;
                        break;
                    case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                        DeviceStorage.setFingerprintEnabled(context, false, orgId);
                        code = LoginResultCode.SECONDARY_LOGIN_INCORRECT_BIOMETRIC_DISABLED;
                        break;
                    case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                    case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                        code = LoginResultCode.USER_CANCELED;
                        break;
                    default:
                        code = LoginResultCode.MUST_USE_PASSWORD;
                }
                fail(listener, requestCode, createLoginResultIntent(code));
            }
        });
    }

    static boolean isPasscodeEnabled(Context context) {
        String orgId = WebServer.getBrandedServer(context).getOrgId();
        return !DeviceStorage.getPasscodeForOrg(orgId).isEmpty() && !DeviceStorage.getTokenForOrg(orgId).isEmpty();
    }

    static boolean isBiometricEnabled(Context context) {
        String orgId = WebServer.getBrandedServer(context).getOrgId();
        return DeviceStorage.isBiometricEnabled(orgId) && !DeviceStorage.getTokenForOrg(orgId).isEmpty();
    }

    /**
     * Logs in to the app's own organisation through the library's login chain (LoginHelper): a
     * password, or the device token of a passcode / biometric login. Its login event brings the
     * outcome to the listener.
     */
    private static void authenticate(IWPOnLoginListener listener, String username, String token, boolean deviceToken,
                                     boolean biometric, int requestCode) {
        Context context = listener.getContext().getApplicationContext();
        WebServer server = WebServer.getBrandedServer(context);
        PreloginHelper.setWebServer(context, server);
        BroadcastManager.registerLocalReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent event) {
                LoginHelper.LoginEventCode code = LoginHelper.getEventCode(event);
                if (code == LoginHelper.LoginEventCode.START_LOGIN) {
                    return;
                }
                BroadcastManager.unregisterReceiver(context, this);
                if (code != LoginHelper.LoginEventCode.LOGIN_SUCCESS) {
                    fail(listener, requestCode, createLoginResultIntent(LoginHelper.getResultCode(event)));
                    return;
                }
                startSession(context, username);
                listener.onActivityResult(requestCode, Activity.RESULT_OK, createLoginResultIntent(LoginResultCode.SUCCESS),
                        DeepLinkHomeActivity.getPendingDeepLink());
            }
        }, ACTION_LOGIN_EVENT);
        OrganizationLogin org = new OrganizationLogin(server);
        if (deviceToken) {
            LoginHelper.performDeviceTokenLogin(org, username, token, biometric);
        } else {
            LoginHelper.performUsernamePasswordLogin(org, username, token, false);
        }
    }

    /** The app's side of the session that the login chain opened in SessionContext. */
    private static void startSession(Context context, String requestedUsername) {
        SessionContext session = SessionContext.getCurrent();
        // The chain adds the user's own record to the patients: each person is listed once.
        Map<String, SessionPerson> persons = new LinkedHashMap<>();
        Gson gson = GsonUtil.getGson();
        for (Object patient : session.getPatientData()) {
            try {
                JSONObject json = new JSONObject(gson.toJson(patient));
                json.put("IsSelf", !json.optBoolean("IsProxySubject", false));
                SessionPerson person = new SessionPerson(json);
                persons.putIfAbsent(person.getAccountId(), person);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        PortalClient.setToken(SessionContext.getAuthToken());
        String username = session.getUsername();
        WPAPIUserManager.setUsername(username == null || username.isEmpty() ? requestedUsername : username);
        WPAPIPersonManager.setPersons(new ArrayList<>(persons.values()));
        WPAPIUserManager.setAuthenticationStatus(WPAPIAuthenticationStatus.FULLY_AUTHENTICATED);
        WPAPIFirebaseMessagingService.registerToken(context);
        PortalIdleTimer.reset();
    }

    /**
     * Ends the session on this device and tells the portal; the people and token are dropped at
     * once, whatever the portal answers.
     */
    static void endSession(Context context) {
        boolean wasLoggedIn = WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED;
        if (wasLoggedIn) {
            PortalClient.post(context, "logout", new JSONObject(), new PortalClient.Callback() {
                @Override
                public void onResponse(int httpCode, JSONObject body) {
                    // Nothing to do: the session is already closed here.
                }

                @Override
                public void onFailure(IOException error) {
                    // As above.
                }
            });
        }
        PortalClient.setToken(null);
        SessionContext.clear();
        WPAPIPersonManager.clear();
        WPAPIUserManager.setUsername(null);
        WPAPIUserManager.setAuthenticationStatus(WPAPIAuthenticationStatus.NOT_AUTHENTICATED);
        PortalIdleTimer.stop();
    }

    private static void fail(IWPOnLoginListener listener, int requestCode, Intent result) {
        listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, result, null);
    }
}
