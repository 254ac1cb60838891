/*
 * Sends password changes to the server and, once a password is known, refreshes the device
 * registration and the PreloginCovidStatus restricted access token. setNewPassword and
 * resetPassword each build a SOAP body with the matching build method and send it through a
 * CustomAsyncTask. They read the reply as a PasswordResetResponse and report through their
 * listener. ensureDeviceAndCovidToken chooses between re-adding the device, refreshing the token,
 * both, or neither, and hands the token step to ensureCovidStatusToken. The class keeps no state
 * of its own; it reads WebServer.currentServer and DeviceStorage.
 */
package epic.mychart.android.library.accountsettings;

import android.content.Context;

import com.brivitra.patientengagement.authentication.AuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.SecondaryLoginHelper;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

public class PasswordResetManager {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private PasswordResetManager(){}

    /**
     * Interface that returns the results of a {@link #setNewPassword(String, SetPasswordListener)} call
     */
    public interface SetPasswordListener {
        /**
         * Receives the reply as read from the SetPasswordResponse element.
         */
        void onSuccess(PasswordResetResponse response);
        /**
         * Called when the request fails, or when building the request throws IOException before
         * anything is sent.
         */
        void onError(ServiceError error);
    }

    /**
     * Interface that returns the results of a {@link #resetPassword(String, String, ResetPasswordListener)} call
     */
    public interface ResetPasswordListener {
        void onSuccess(PasswordResetResponse response);
        void onError(ServiceError error);
    }

    /**
     * Reports the outcome of the device and token checks; onSuccess also fires when there was
     * nothing to refresh, and onError carries no details.
     */
    public interface CovidStatusListener {
        void onSuccess();
        void onError();
    }

    /**
     * Sets a new password on the server.
     * @param newPassword The new password to set
     * @param callback the interface to return a successful or failed response.
     */
    public static void setNewPassword(String newPassword,final SetPasswordListener callback) {
        // Parsed XML replies go to parse and failures go to onResult. Both check callback for
        // null, so a null listener still sends the request but hears nothing.
        XmlParseHandler listener = new XmlParseHandler() {
            @Override
            public void parse(Object o) {
                handleResponse((String)o);
            }

            @Override
            public void onResult(ServiceError serviceError) {
                if (callback != null) {
                    callback.onError(serviceError);
                }
            }

            private void handleResponse(String xml) {
                if (callback != null) {
                    // The reply is parsed only when a listener exists to receive it.
                    PasswordResetResponse response = (PasswordResetResponse) XmlParserUtil.parseResponse(xml, "SetPasswordResponse", PasswordResetResponse.class);
                    callback.onSuccess(response);
                }
            }
        };

        CustomAsyncTask asyncTask = new CustomAsyncTask(listener);
        // Uses the same namespace that buildSetNewPasswordRequest passes to SoapRequestBuilder.
        asyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);

        try {
            // If building the body throws IOException, the error is passed to the callback as a
            // ServiceError instead of being thrown to the caller.
            asyncTask.sendRequest("auth/SetNewPassword", buildSetNewPasswordRequest(newPassword));
        }
        catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
        }
    }

    /**
     * Resets the password on the server.
     * @param oldPassword The password being replaced.
     * @param newPassword The new password being set.
     * @param callback the interface to return a success or failed response.
     */
    public static void resetPassword(String oldPassword,
                                     String newPassword,
                                     final ResetPasswordListener callback) {
        // Has the same handler shape as setNewPassword: replies go to parse and failures go to
        // onResult, each guarded against a null callback.
        XmlParseHandler listener = new XmlParseHandler() {
            @Override
            public void parse(Object o) {
                handleResponse((String)o);
            }

            @Override
            public void onResult(ServiceError serviceError) {
                if (callback != null) {
                    callback.onError(serviceError);
                }
            }

            private void handleResponse(String xml) {
                if (callback != null) {
                    // This reply is also read from the SetPasswordResponse element, the same
                    // element setNewPassword reads.
                    PasswordResetResponse response = (PasswordResetResponse) XmlParserUtil.parseResponse(xml, "SetPasswordResponse", PasswordResetResponse.class);
                    callback.onSuccess(response);
                }
            }
        };

        CustomAsyncTask asyncTask = new CustomAsyncTask(listener);
        asyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);

        try {
            // Sends both passwords; an IOException from building the body is handled below in the
            // same way as in setNewPassword.
            asyncTask.sendRequest("auth/ResetPassword", buildResetPasswordRequest(oldPassword, newPassword));
        }
        catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
        }
    }

    /**
     * Builds the SOAP request to set a new password on the server.
     * @param newPassword The new password to set.
     * @return The SOAP request.
     */
    public static String buildSetNewPasswordRequest(String newPassword) throws IOException {
        // The element name is kept in one variable so the opening and closing tags match.
        String setNewPasswordRequest = "SetNewPasswordRequest";
        SoapRequestBuilder builder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        // The order matters: the document is started, then the NewPassword element is written
        // inside SetNewPasswordRequest, then the document is ended. toString is read only after
        // endDocument.
        builder.startDocument();
        builder.startTag(setNewPasswordRequest);
        builder.writeElement("NewPassword", newPassword);
        builder.endTag(setNewPasswordRequest);
        builder.endDocument();

        return builder.toString();
    }

    /**
     * Builds the body the same way, writing OldPassword before NewPassword inside a
     * ResetPasswordRequest element.
     */
    public static String buildResetPasswordRequest(String oldPassword, String newPassword) throws IOException {
        String setPasswordRequest = "ResetPasswordRequest";
        SoapRequestBuilder builder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        builder.startDocument();
        builder.startTag(setPasswordRequest);
        builder.writeElement("OldPassword", oldPassword);
        builder.writeElement("NewPassword", newPassword);
        builder.endTag(setPasswordRequest);
        builder.endDocument();

        return builder.toString();
    }

    public static void ensureDeviceAndCovidToken(final Context context, final String username, final String password, final CovidStatusListener listener) {
        // Without a current server there is no org ID to check tokens against, so the method
        // reports onError at once.
        if (WebServer.currentServer == null) {
            listener.onError();
            return;
        }

        final String orgId = WebServer.currentServer.getOrgId();
        // The device is re-added only when the given username matches the stored one, ignoring
        // case, and biometrics are configured or available. For example, a stored "jdoe", a given
        // "JDoe" and available biometrics give true.
        final boolean useDeviceCat = username.equalsIgnoreCase(DeviceStorage.getUsernameForCurrentOrg()) && (DeviceStorage.isBiometricConfiguredForCurrentOrg() || DeviceStorage.isBiometricAvailable());
        // Can return null; hasRAT then stays false.
        IAuthenticationComponentAPI authenticationComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, AuthenticationComponentAPI.class);
        boolean hasRAT = false;
        if (authenticationComponent != null) {
            // Checks whether a PreloginCovidStatus token is stored for the current org.
            hasRAT = authenticationComponent.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, orgId);
            if (hasRAT) {
                IAuthenticationComponentAPI.IRestrictedAccessToken ratToken = authenticationComponent.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
                // A stored token with no values, or one issued for a different username, is
                // treated as if there were none.
                if (!ratToken.hasValues() || !ratToken.getUsername().equalsIgnoreCase(username)) {
                    hasRAT = false;
                }
            }
        }

        // There are three outcomes. With neither a device step nor a usable token, the method
        // succeeds at once. With a device step, it adds the device and then refreshes the token if
        // one exists. Otherwise only the token is refreshed.
        if (!useDeviceCat && (!hasRAT || authenticationComponent == null)) {
            // No device cat and no RAT - return.
            listener.onSuccess();
        }
        else if (useDeviceCat) {
            // A final copy is needed for the anonymous callback; it records whether a token
            // refresh should follow the device step.
            final boolean shouldRefreshRAT = hasRAT;
            // Registers the current device again with the new username and password.
            AccountSettingsFeatures.addDevice(
                    username,
                    password,
                    DeviceStorage.getCurrentDevice(),
                    new AccountSettingsFeatures.AddDeviceCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (!TextUtil.isNullOrEmpty(response)) {
                                AddDeviceResponse addDeviceResponse = (AddDeviceResponse) XmlParserUtil.parseResponse(response, "AddDeviceResponse", AddDeviceResponse.class);

                                if (addDeviceResponse.getStatus() == AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED) {
                                    // The new authentication token is saved before any token
                                    // refresh, so it stays saved even if that refresh later fails.
                                    DeviceStorage.saveTokenForCurrentOrg(addDeviceResponse.getAuthenticationToken());

                                    if (shouldRefreshRAT) {
                                        ensureCovidStatusToken(context, username, listener);
                                    }
                                    else {
                                        listener.onSuccess();
                                    }
                                }
                                else {
                                    // When the server does not report success, secondary login is
                                    // reset before the error is reported.
                                    SecondaryLoginHelper.resetSecondaryLogin(context);
                                    listener.onError();
                                }
                            }
                        }

                        @Override
                        public void onError(ServiceError serviceError) {
                            // A service failure also resets secondary login before reporting the
                            // error.
                            SecondaryLoginHelper.resetSecondaryLogin(context);
                            listener.onError();
                        }
                    }
            );
        }
        else {
            // Reached only when a matching token exists, the component is present and no device
            // step is needed.
            ensureCovidStatusToken(context, username, listener);
        }
    }

    /**
     * Can be called on its own, so it checks its inputs and the token again.
     */
    public static void ensureCovidStatusToken(Context context, String username, final CovidStatusListener listener) {
        final IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        // A missing context, username or component counts as an error, not as nothing to do.
        if (context == null || username == null || authenticationComponentAPI == null) {
            listener.onError();
            return;
        }

        // With no token stored for the current org there is nothing to recreate, so this counts as
        // success.
        if (!authenticationComponentAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, WebServer.currentServer.getOrgId())) {
                // No RAT - return.
                listener.onSuccess();
                return;
        }

        // The component decides whether the token needs recreating and calls back either way.
        authenticationComponentAPI.recreateRestrictedAccessTokenIfNeeded(
                context,
                SessionContext.getUserContext(),
                IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus,
                username,
                new IAuthenticationComponentAPI.ICreateRestrictedAccessTokenListener() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Token not recreated, remove it.
                        authenticationComponentAPI.removeRestrictedAccessTokenFromDevice(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
                        listener.onError();
                    }
                }
        );
    }
}
