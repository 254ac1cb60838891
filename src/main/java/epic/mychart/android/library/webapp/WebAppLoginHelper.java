/*
 * Requests a login token for opening server web pages and turns it into URL info for a listener.
 * requestCustomModeLoginUrl and requestLoginUrlWithSession gather parameters and clear the current
 * web session. Once the session queue completes, they call fetchLoginToken, which wraps the
 * listener in LoginTokenCallbackAdapter and starts an asynchronous SOAP task. createLoginTokenTask
 * picks the patient index, service namespace and method name, and buildLoginTokenRequest writes
 * the request body. The remaining methods are static pass-throughs to the shared cookie allow-list
 * and HTTP header singletons, plus feature checks read from the current session.
 */
package epic.mychart.android.library.webapp;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2015;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.core.mychartweb.CookieAllowListManager;
import com.brivitra.patientengagement.core.mychartweb.HttpHeaderFieldsManager;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.XmlParseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WebAppLoginHelper {

    /**
     * Receives either the raw response XML together with the isLocale value the task was created
     * with, or the service error.
     */
    public interface LoginTokenCallback {
        void onTokenReceived(String xml, boolean isLocale);
        void onTokenRequestFailed(ServiceError error);
    }

    /**
     * Result handed to UrlCreationListener; LoginTokenCallbackAdapter supplies the parsed token
     * response as the implementation.
     */
    public interface WebAppUrlInfo {
        String getMyChartUrl();
        List getAllowedHosts();
        String getUriEncodedSsoPostData();
        boolean isSsoPost();
    }

    public interface UrlCreationListener {
        void onUrlCreated(WebAppUrlInfo info);
        void onUrlCreationFailed(ServiceError error);
    }

    private WebAppLoginHelper() {}

    /**
     * Convenience entry that always sends isLocale as false and an empty org ID.
     */
    public static CustomAsyncTask startLoginTokenTask(
            MyChartActivity activity,
            String mode,
            List<Parameter> params,
            boolean addLang,
            int patientIndex,
            LoginTokenCallback callback) throws IOException {

        return createLoginTokenTask(activity, mode, params, addLang, patientIndex, callback, false, "");
    }

    /**
     * Same as startLoginTokenTask but with no activity attached to the task; fetchLoginToken uses
     * it from a session-queue listener rather than from a screen.
     */
    public static CustomAsyncTask startLoginTokenTaskWithoutActivity(
            String mode,
            List<Parameter> params,
            boolean addLang,
            int patientIndex,
            LoginTokenCallback callback) throws IOException {

        return startLoginTokenTask(null, mode, params, addLang, patientIndex, callback);
    }

    public static CustomAsyncTask createLoginTokenTask(
            MyChartActivity activity,
            String mode,
            List<Parameter> params,
            boolean addLang,
            int patientIndex,
            LoginTokenCallback callback,
            boolean isLocale,
            String orgId) throws IOException {

        // Returns null without sending anything when mode is null or the device cannot send
        // requests. In that case the callback is never invoked, so callers must handle a null
        // task.
        if (mode == null || !DeviceUtils.canSendRequests()) return null;

        // parse receives the response body as a String and forwards it with the isLocale value
        // captured here, while errors arrive through onResult; a null callback silences both
        // paths.
        CustomAsyncTask task = new CustomAsyncTask(
                activity,
                new XmlParseHandler() {
                    public void handleToken(String xml) {
                        if (callback != null) callback.onTokenReceived(xml, isLocale);
                    }
                    @Override
                    public void onResult(ServiceError error) {
                        if (callback != null) callback.onTokenRequestFailed(error);
                    }
                    @Override
                    public void parse(Object output) {
                        handleToken((String) output);
                    }
                }
        );

        // Fall back to the session's patient when the index is out of range
        int finalIndex = patientIndex;
        // For example, with two user patients an index of 2 or -1 is replaced by the session's
        // current index, and that index may itself be -1.
        if (patientIndex < 0 || patientIndex >= WPPatient.getUserPatients().size()) {
            finalIndex = SessionContext.getCurrentPatientIndex();
        }

        // Only the mode string localeawaremainpage gets access code 7; every other mode sends 2.
        String access = mode.equals("localeawaremainpage") ? "7" : "2";
        String methodName;
        // With no patient (index -1) and mobile-optimized web available, the 2018 namespace and
        // the NPP method are used; otherwise the 2015 method is used. The request body is always
        // built against the 2015 namespace.
        if (finalIndex == -1 && isMobileOptimizedWebEnabled()) {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2018_Service);
            methodName = "GetMyChartLoginTokenForNpp";
        } else {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
            methodName = "GetMyChartLoginToken";
        }

        String request = buildLoginTokenRequest(mode, params, addLang, access, isLocale, orgId);
        // The resolved index, not the caller's original one, is sent with the request.
        task.sendRequest(methodName, request, finalIndex);
        return task;
    }

    /**
     * Builds a SOAP request for getting the login token.
     */
    public static String buildLoginTokenRequest(
            String mode,
            List<Parameter> params,
            boolean addLang,
            String access,
            boolean isLocale,
            String orgId) throws IOException {

        // Produces the login-token request element with children Mode, Parameters, Access,
        // WebsiteName, IsExternal and OrgID, in that order.
        SoapRequestBuilder builder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2015_Service);
        builder.startDocument();
        builder.startElement("GetMyChartLoginTokenRequest");
        builder.writeElement("Mode", mode);

        builder.startElement("Parameters");
        // A null or empty list still yields an empty Parameters element.
        if (params != null && !params.isEmpty()) {
            for (Parameter p : params) {
                builder.startElement("Parameter");
                builder.writeElement("Name", p.getName());
                builder.writeElement("Value", p.getValue());
                builder.endElement("Parameter");
            }
        }
        // The lang parameter goes after any caller parameters and takes the command code of the
        // current command locale.
        if (addLang) {
            builder.startElement("Parameter");
            builder.writeElement("Name", "lang");
            builder.writeElement("Value", LocaleUtil.getCommandLocale().getCommandCode());
            builder.endElement("Parameter");
        }
        builder.endElement("Parameters");

        builder.writeElement("Access", access);
        builder.writeElement("WebsiteName", WebServer.getCurrentServer().getWebsiteName());
        // IsExternal carries the isLocale flag as the text true or false.
        builder.writeElement("IsExternal", Boolean.toString(isLocale));
        builder.writeElement("OrgID", orgId);
        builder.endElement("GetMyChartLoginTokenRequest");
        builder.endDocument();

        return builder.toString();
    }

    /**
     * Clears every cookie tracked by the shared allow-list manager.
     */
    public static void clearAllCookies() {
        CookieAllowListManager.getInstance().clearAllCookiesFromAllowList();
    }

    public static void requestLoginUrlWithSession(
            Context context,
            String customParamName,
            String customParamValue,
            Map customParamsMap,
            int patientIndex,
            UrlCreationListener listener) {

        List<Parameter> params = new ArrayList<>();
        // A null or blank customParamValue adds no mode parameter. Entries from customParamsMap
        // follow, with keys and values cast to String.
        if (!StringUtils.isNullOrWhiteSpace(customParamValue)) {
            params.add(new Parameter("mode", customParamValue));
        }
        for (Object o : customParamsMap.keySet()) {
            String key = (String) o;
            params.add(new Parameter(key, (String) customParamsMap.get(key)));
        }

        // The current web session is cleared first, and the token fetch runs only from the
        // queue-complete listener rather than directly here.
        WebSessionManager.clearCurrentSession(context);
        WebSessionManager.addWebSessionQueueCompleteListener(true, success ->
                fetchLoginToken(customParamName, params, patientIndex, listener, success)
        );
    }

    public static void requestCustomModeLoginUrl(Context context, String modeParam, Map params, UrlCreationListener listener) {
        // customParamName becomes the request Mode, so this always sends mode custommode, passes
        // modeParam as a parameter named mode, and uses the session's current patient.
        requestLoginUrlWithSession(context, "custommode", modeParam, params, SessionContext.getCurrentPatientIndex(), listener);
    }

    public static void fetchLoginToken(String customParamName, List<Parameter> params, int patientIndex, UrlCreationListener listener, boolean success) {
        // Always requests with the lang parameter added. An IOException from building the request
        // reaches the listener as a ServiceError carrying the exception.
        LoginTokenCallbackAdapter cb = new LoginTokenCallbackAdapter(listener);
        try {
            startLoginTokenTaskWithoutActivity(customParamName, params, true, patientIndex, cb);
        } catch (IOException e) {
            ServiceError error = new ServiceError();
            error.setException(e);
            listener.onUrlCreationFailed(error);
        }
    }

    /**
     * A jump URL also needs the NPP jump feature; otherwise only mobile-optimized web is checked.
     */
    public static boolean isNppMobileOptimizedEnabled(boolean jumpUrl) {
        if (jumpUrl) {
            return SessionContext.isFeatureAvailable(EpicServicesAvailable2018.NPP_MOBILE_OPTIMIZED_JUMP) && isMobileOptimizedWebEnabled();
        }
        return isMobileOptimizedWebEnabled();
    }

    /**
     * Thin pass-throughs to the shared cookie allow-list and HTTP header field singletons, with no
     * logic of their own.
     */
    public static void addCookieToAllowList2(String cookie) { CookieAllowListManager.getInstance().addCookieToAllowList(cookie); }
    public static void removeCookieFromAllowList2(String cookie) { CookieAllowListManager.getInstance().removeCookieFromAllowList(cookie); }
    public static Set getCookiesInAllowList2() { return CookieAllowListManager.getInstance().getCookiesInAllowList(); }
    public static boolean setHttpHeaderField2(String name, String value) { return HttpHeaderFieldsManager.getInstance().setHttpHeaderField(name, value); }
    public static void removeHttpHeaderField2(String name) { HttpHeaderFieldsManager.getInstance().removeHttpHeaderField(name); }
    public static void removeAllHttpHeaderFields2() { HttpHeaderFieldsManager.getInstance().removeAllHttpHeaderFields(); }
    public static Map getAllHttpHeaderFields2() { return HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields(); }
    public static boolean isHttpHeaderFieldAllowed2(String name) { return HttpHeaderFieldsManager.getInstance().isHttpHeaderFieldAllowed(name); }

    /**
     * Whether a message's tasks are offered one by one: they open as pages of the mobile-optimized
     * web (WebMessageTasksActivity), so they need it.
     */
    public static boolean areMessageTasksEnabled() {
        return isMobileOptimizedWebEnabled();
    }

    /** Patient estimates open as a page of the mobile-optimized web, so they need it. */
    public static boolean isPatientEstimatesEnabled() {
        return isMobileOptimizedWebEnabled();
    }

    /**
     * Reads feature availability from SessionContext; the checks above and the namespace choice in
     * createLoginTokenTask all depend on it.
     */
    public static boolean isMobileOptimizedWebEnabled() {
        return SessionContext.isFeatureAvailable(EpicServicesAvailable2015.MobileOptimizedWeb);
    }
}
