package epic.mychart.android.library.api.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode;

import epic.mychart.android.library.api.enums.WPAPILoginResult;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLogoutListener;

/**
 * Logging in to and out of the patient portal.
 */
public final class WPAPIAuthentication {
    private static IWPOnLogoutListener onLogoutListener;

    private WPAPIAuthentication() {
    }

    /** The listener told of every logout (requested or after the idle timeout). */
    public static void setOnLogoutListener(IWPOnLogoutListener listener) {
        onLogoutListener = listener;
    }

    static IWPOnLogoutListener getOnLogoutListener() {
        return onLogoutListener;
    }

    static {
        PortalIdleTimer.setLogoutAction(() -> logout(PortalIdleTimer.getResumedActivity()));
    }

    /**
     * Logs in with a user name and password; the listener's onActivityResult gets the outcome
     * (with requestCode).
     */
    public static void login(IWPOnLoginListener listener, String username, String password, int requestCode) {
        PortalLogin.login(listener, username, password, requestCode);
    }

    /** Logs in with the passcode set up on this device after an earlier login. */
    public static void loginWithPasscode(IWPOnLoginListener listener, String passcode, int requestCode) {
        PortalLogin.loginWithPasscode(listener, passcode, requestCode);
    }

    /** Logs in with the device's biometrics, set up on this device after an earlier login. */
    public static void loginWithBiometric(IWPOnLoginListener listener, int requestCode) {
        PortalLogin.loginWithBiometric(listener, requestCode);
    }

    /** The result of a login attempt, from the data intent that the login listener received. */
    public static WPAPILoginResult getLoginResult(Intent data) {
        return WPAPILoginResult.getLoginResult(LoginResultCode.fromIntent(data));
    }

    public static boolean isPasscodeEnabled(Context context) {
        return PortalLogin.isPasscodeEnabled(context);
    }

    public static boolean isBiometricEnabled(Context context) {
        return PortalLogin.isBiometricEnabled(context);
    }

    /**
     * Ends the session; the logout listener hears of the start and the end with [activity], the
     * screen in front (none when it is null).
     */
    public static void logout(Activity activity) {
        // The host's listener works on the screen in front; with none there is nothing for it to do.
        IWPOnLogoutListener listener = activity != null ? onLogoutListener : null;
        if (listener != null) {
            listener.onLogoutStarted(activity);
        }
        Context context = activity != null ? activity : WPAPIApplication.getApplication() != null
                ? WPAPIApplication.getApplication().getHostApplication() : null;
        if (context != null) {
            PortalLogin.endSession(context);
        }
        if (listener != null) {
            listener.onLogoutFinished(activity);
        }
    }
}
