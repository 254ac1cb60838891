package com.brivitra.patientengagement.authentication.login.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.activities.LoginActivity;
import com.brivitra.patientengagement.authentication.login.activities.PreloginInternalWebViewActivity;
import com.brivitra.patientengagement.authentication.login.activities.SAMLLoginActivity;
import com.brivitra.patientengagement.authentication.login.fragments.LongTextDialogFragment;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkContext;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.MyChartOrgToOrgJumpManager;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Manager for handling epichttp deeplinks coming to pre-login pages
 */
public class PreloginDeeplinkManager {

    public static String EpicHttpPrefix = "epichttp://";
    public static String EpicMyChartScheme = "epicmychart";
    public static String OrgIdParameter = "orgid";
    public static String WarnUponSwitchingParameter = "warn-upon-switching";
    public static String LongStringFeature = "longstring";
    public static String LongStringHtmlFeature = "longstringhtml";
    public static String LongStringFeatureParameter = "string";

    /**
     * Determines whether or not to handle the deeplink being initiated on the pre-login page
     * @param context Context
     * @param organizationLogin organizationLogin
     * @param deepLink IDeepLink
     */
    public static void handleDeeplink(Context context, OrganizationLogin organizationLogin, IDeepLink deepLink) {
        if (deepLink != null) {
            handleDeeplink(context, organizationLogin, deepLink.getUrl());
        }
    }

    /**
     * Determines whether or not to handle the deeplink being initiated on the pre-login page
     * @param context Context
     * @param organizationLogin OrganizationLogin
     * @param deeplinkUrl String
     */
    public static void handleDeeplink(Context context, OrganizationLogin organizationLogin, String deeplinkUrl) {
        // Any exception below, including from parsing or from starting an activity, ends in the
        // generic failure toast rather than propagating.
        try {
            Uri uri = Uri.parse(deeplinkUrl);

            if (uri == null) {
                return;
            }

            String scheme = uri.getScheme();
            if (StringUtils.isNullOrWhiteSpace(scheme)) {
                ToastUtil.makeText(context, R.string.wp_login_feature_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            IAuthenticationComponentHostingApplication hostingApplication = IAuthenticationComponentHostingApplication.getInstance();
            if (hostingApplication == null) {
                return;
            }

            String appLaunchScheme = Optional.ofNullable(ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class))
                    .map(api -> api.getAppLaunchScheme(context)).orElse(null);
            // appLaunchScheme may be null when no application API is registered;
            // equalsIgnoreCase(null) is false, so only the two fixed schemes match then.
            if (scheme.equalsIgnoreCase("epichttp") || scheme.equalsIgnoreCase(EpicMyChartScheme) || scheme.equalsIgnoreCase(appLaunchScheme)) {
                launchEpicHttpDeeplink(context, organizationLogin, uri);
            }
            else if (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http")) {
                Intent intent = IntentUtil.getBrowserIntent(deeplinkUrl);
                // NEW_TASK is required because context need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } else {
                ToastUtil.makeText(context, R.string.wp_login_feature_failed, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.makeText(context, R.string.wp_login_feature_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This returns null when no application API is registered. Otherwise the orgid and scheme
     * query params are appended, both Uri-encoded first.
     */
    private static String createExternalSsoUrl(Context context, String baseUrl, OrganizationLogin orgLogin){
        IApplicationComponentAPI appComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appComponent == null) {
            return null;
        }
        String orgId = Uri.encode(orgLogin.getOrgId());
        String scheme = Uri.encode(appComponent.getAppLaunchScheme(context));
        String url = WebUtil.addQueryParamToUrl(baseUrl, "orgid", orgId);
        return WebUtil.addQueryParamToUrl(url, "scheme", scheme);
    }

    /**
     * Specific encoding for deep link URIs.
     * This encoding makes the browser when it is opened by the external SSO URL. Without this encoding the original deep link URI
     * could get double encoded, which would cause the browser to not recognize the parameters passed in the deep link URI.
     * @param uri A deep link URI that may need to be encoded
     * @return The encoded URI
     * @throws UnsupportedEncodingException
     */
    private static String encodeForDeepLinkUri(String uri) throws UnsupportedEncodingException {
        // The input is the already decoded query value, so this re-encodes it. Characters not
        // swapped back below, such as "%" itself, stay percent-encoded: "50%" becomes "50%25".
        String encodedUri = URLEncoder.encode(uri, String.valueOf(StandardCharsets.UTF_8));
        encodedUri = encodedUri.replace("%3A", ":");
        encodedUri = encodedUri.replace("%40", "@");
        encodedUri = encodedUri.replace("%3F", "?");
        // URLEncoder does form encoding, so spaces come out as "+". This swap must run before the
        // "%2B" to "+" swap at the end. Otherwise a literal plus in the value would also become
        // "%20". Example: "a b+c" encodes to "a+b%2Bc", becomes "a%20b%2Bc" here, and ends as
        // "a%20b+c".
        encodedUri = encodedUri.replace("+", "%20"); // don't lose spaces
        encodedUri = encodedUri.replace("%3D", "=");

        // keep these characters unencoded so the browser is still able to process the URI in full
        encodedUri = encodedUri.replace("%26", "&");
        encodedUri = encodedUri.replace("%2F", "/");
        encodedUri = encodedUri.replace("%23", "#");
        encodedUri = encodedUri.replace("%2B", "+");
        return encodedUri;
    }

    /**
     * Takes the deeplink parameters, finds the orgid and calls the login component to launch into org select
     * @param context Context
     * @param parameters parameters
     */
    private static void executeOrgSelect(Context context, Map<String, String> parameters) {
        String orgId = getOrgSelectId(parameters);
        // The value is missing or anything other than "true" (ignoring case) here means no
        // warning.
        boolean shouldWarnUponSwitching = Boolean.parseBoolean(parameters.get(WarnUponSwitchingParameter));
        IApplicationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // While authenticated, the three cases are tried in this order: same org, then empty org
        // id, then switch org. An empty org id therefore never reaches logout. The first two cases
        // cast context, so it must be an Activity (a FragmentActivity for the popup).
        if (componentAPI != null && componentAPI.isFullyAuthenticated()) {
            IPEOrganization organizationFromSession = componentAPI.getCurrentPatientContext().getOrganization();
            // A null orgId never equals the session org's identifier, so it falls through to the
            // empty-id popup.
            if (organizationFromSession != null && organizationFromSession.getIdentifier().equals(orgId)) {
                // The org from the orgSelect deeplink is the same as the current org
                Activity activity = (Activity) context;
                // The requested org is already the session org, so the current activity is simply
                // closed.
                activity.finish();
            } else if (StringUtils.isNullOrWhiteSpace(orgId)) {
                showEmptyOrgIdPopup(context);
            } else {
                // logout of current org and launch into org select on current login page
                componentAPI.logout(context, orgId, false, shouldWarnUponSwitching);
            }
        } else { // not authenticated
            // launch into org select on current login page
            Class<?> contextClass = context.getClass();
            // This is an exact class comparison, so a subclass of LoginActivity still starts a new
            // LoginActivity.
            if (LoginActivity.class != contextClass) {
                Intent loginActivity = new Intent(context, LoginActivity.class);
                loginActivity.putExtra("IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID", orgId);
                loginActivity.putExtra("IAuthenticationComponentAPI#EXTRA_WARN_UPON_SWITCHING", shouldWarnUponSwitching);
                context.startActivity(loginActivity);
            }
            // The broadcast is sent whether or not a LoginActivity was just started, so an already
            // visible login screen also receives the selection.
            Intent intent = new Intent("com.brivitra.patientengagement.authentication.broadcast.LoginFragment#ACTION_ORG_SELECTED");
            intent.putExtra("IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID", orgId);
            intent.putExtra("IAuthenticationComponentAPI#EXTRA_WARN_UPON_SWITCHING", shouldWarnUponSwitching);
            BroadcastManager.sendLocalBroadcast(context, intent);
        }
    }

    /**
     * The legacy org-select form puts the org in the last path segment as "orgid=VALUE". For
     * example, ".../orgid=ABC" gives "ABC". A segment with no "=" or with more than one "=" yields
     * empty, as does any key other than orgid (matched ignoring case).
     */
    private static Optional<String> getOrgIdFromLegacyOrgSelectUri(Uri deepLinkUri) {
        return Optional.ofNullable(deepLinkUri.getLastPathSegment())
                .map(lastPathSegment -> lastPathSegment.split("="))
                .filter(paramValuePair -> paramValuePair.length == 2 && paramValuePair[0].equalsIgnoreCase(OrgIdParameter))
                .map(orgIdParamValuePair -> orgIdParamValuePair[1]);
    }

    private static String getOrgSelectId(Map<String, String> parameters) {
        return parameters.get(OrgIdParameter);
    }

    /**
     * Parses deeplink URI to a key/value map of query params and includes the flag for whether or not to warn upon
     * switching organizations
     * @param deepLinkUri - original URI
     * @param warnUponSwitching - whether or not to warn upon switching
     * @return a key/value map of the query params and whether to warn upon switching
     */
    private static Map<String, String> getOrgSelectParameters(Uri deepLinkUri, boolean warnUponSwitching) {
        Map<String, String> parameters = parseQueryStringParameters(deepLinkUri);
        // A query-string orgid takes precedence, so the legacy path form is only consulted when
        // the query has none.
        if (!parameters.containsKey(OrgIdParameter)) {
            getOrgIdFromLegacyOrgSelectUri(deepLinkUri).ifPresent(orgId -> parameters.put(OrgIdParameter, orgId));
        }
        // This always overwrites any warn-upon-switching value from the query string, so the
        // caller's flag is the one used.
        parameters.put(WarnUponSwitchingParameter, String.valueOf(warnUponSwitching));
        return parameters;
    }

    /**
     * Handles LaunchOrgSelect deeplink, (supporting the old deep link standard as well as the new) by calling executeOrgSelect
     * @param context Context
     * @param deeplinkUrl URI
     */
    public static void handleOrgSelectDeeplink(Context context, String deeplinkUrl, boolean warnUponSwitching) {
        Uri uri = Uri.parse(deeplinkUrl);

        // A null deeplinkUrl is not caught in this method.
        if (uri == null) {
            return;
        }
        Map<String, String> parameters = getOrgSelectParameters(uri, warnUponSwitching);
        executeOrgSelect(context, parameters);
    }

    public static void handlePreloginMyChartDeepLink(Context context, String orgId, Uri uri) {
        IDeepLinkComponentAPI deepLinkAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkAPI == null) {
            return;
        }

        IDeepLink deepLink = deepLinkAPI.constructDeepLinkFromUri(uri);

        // If an org id is given, the deep link was initiated from the pre-login page
        // In this case we need to:
        // * add the preventSwitchOrgsOnLoginPage launch option which prevents the feature from loading on the login page
        // * add the org id param and DeepLinkContext to the params map
        if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            deepLink.getLaunchOptions().add(DeepLinkOption.PreventSwitchOrgsOnLoginPage);
            Map<DeepLinkParam, Object> params = deepLink.getParams();
            params.put(DeepLinkParam.OrgId, orgId);
            //This deep link was initiated from the internal webview located on the prelogin page
            params.put(DeepLinkParam.Context, DeepLinkContext.PreloginInternalDeeplink);
        }
        deepLinkAPI.execute(context, deepLink);
        // This is sent after execute() returns, whether or not orgId was given.
        BroadcastManager.sendLocalBroadcast(context, new Intent("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#PRELOGIN_DEEPLINK_REGISTERED"));
    }

    /**
     * Launches application with appUri from parameters. If that fails it will fall back to appStoreUrl
     * @param context - Context
     * @param parameters Map<String, String>
     */
    private static void launchApplication(Context context, Map<String, String> parameters) {
        String appUri = null;
        String appStoreUrl = null;
        // Keys are already lowercase, so the ignore-case match acts as exact. If both
        // "androidappuri" and "appuri" are present, which one wins depends on HashMap iteration
        // order.
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase("androidappuri") || param.equalsIgnoreCase("appuri")) {
                appUri = parameters.get(param);
            }
        }
        // Without an app URI nothing is launched, and the store URL is ignored as well.
        if (StringUtils.isNullOrWhiteSpace(appUri)) {
            return;
        }
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase("androidappstoreurl")) {
                appStoreUrl = parameters.get(param);
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
        try {
            context.startActivity(intent);
        }
        catch (Exception e) {
            if (StringUtils.isNullOrWhiteSpace(appStoreUrl)) {
                return;
            }
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl));
            appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(appStoreIntent);
        }
    }

    /**
     * Takes an epichttp deep link sent from the pre-login page and launches into the right place on the app
     * @param context
     * @param organizationLogin
     * @param uri
     */
    private static void launchEpicHttpDeeplink(Context context, OrganizationLogin organizationLogin, Uri uri) {
        // get the feature and make sure it isn't null
        String feature = uri.getHost();
        if (StringUtils.isNullOrWhiteSpace(feature)) {
            return;
        }
        feature = feature.toLowerCase();
        if (StringUtils.isNullOrWhiteSpace(feature)) {
            return;
        }

        // Org select is handled before the query map is built because it does its own parsing,
        // including the legacy path form. Links from the pre-login page always warn upon
        // switching.
        if (feature.equalsIgnoreCase(DeepLinkFeatureIdentifier.ORG_SELECT.getFeatureString())) {
            String linkUrl = uri.toString();
            handleOrgSelectDeeplink(context, linkUrl, true);
            return;
        }

        // take all the parameters from the Uri and make a map out of them, all keys should be lowercase
        Map<String, String> parameters = parseQueryStringParameters(uri);

        // based on the feature off the uri we need to launch one of the following:
        if (feature.equalsIgnoreCase("saml")) {
            // internal saml workflow initiated from the prelogin page
            launchSamlWorkflow(context, organizationLogin, parameters, false);
        }
        else if (feature.equalsIgnoreCase("samlexternal")) {
            // external saml workflow initiated from the prelogin page
            launchSamlWorkflow(context, organizationLogin, parameters, true);
        }
        else if (feature.equalsIgnoreCase("oidcexternal")) {
            // external oidc workflow initiated from the prelogin page
            launchOidcWorkflow(context, organizationLogin, parameters);
        }
        else if (feature.equalsIgnoreCase("internalwebview")) {
            // Uri is to be opened in an internal webview, so we need to launch the internal webview
            launchInternalWebview(context, organizationLogin, parameters, false);
        }
        else if (feature.equalsIgnoreCase("preloginpage")) {
            // The Uri is for internal pre-login webview features.
            IApplicationComponentAPI applicationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
            // Passcode and biometric flags are only offered to the web page in apps where
            // isEpicSubmittedApp() is true.
            launchInternalWebview(context, organizationLogin, parameters,applicationComponentAPI != null && applicationComponentAPI.isEpicSubmittedApp());
        }
        else if (feature.equalsIgnoreCase("externalwebview")) {
            // External webview, meaning we open up the URL in a browser
            launchExternalWebview(context, parameters);
        }
        else if (feature.equalsIgnoreCase("nativeapp")) {
            // Native app, meaning we open up a thrid party application
            launchApplication(context, parameters);
        }
        else if (feature.equalsIgnoreCase(LongStringFeature)) {
            // This result will appear in a dialog as a string
            launchLongString(context, organizationLogin, parameters, false);
        }
        else if (feature.equalsIgnoreCase(LongStringHtmlFeature)) {
            // This result will appear in a dialog as interpreted html
            launchLongString(context, organizationLogin, parameters, true);
        }
        else if (feature.equalsIgnoreCase(DeepLinkFeatureIdentifier.TOKEN_LOGIN.getFeatureString())) {
            // Token login only records the URI here; nothing is launched from this method.
            MyChartOrgToOrgJumpManager.setJumpUri(uri.toString());
        }
        else {
            // if it's not one of the above we'll treat it as a regular mychart deep link
            String orgId = (organizationLogin != null ? organizationLogin.getOrgId() : "");
            handlePreloginMyChartDeepLink(context, orgId, uri);
        }
    }

    /**
     * Launches the url in an external browser as it was sent to this method
     * @param context Context
     * @param parameters Map<String, String>
     */
    private static void launchExternalWebview(Context context, Map<String, String> parameters) {
        String url = null;
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase("url")) {
                url = parameters.get(param);
            }
        }
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return;
        }

        Intent intent = IntentUtil.getBrowserIntent(url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches an internal webview with url, login credentials, and allow passcode to be set
     * @param context Context
     * @param organizationLogin OrganizationLogin
     * @param parameters Map<String, String>
     * @param allowPasscodeSetup boolean
     */
    private static void launchInternalWebview(Context context, OrganizationLogin organizationLogin, Map<String, String> parameters, boolean allowPasscodeSetup) {
        if (organizationLogin == null) {
            return;
        }
        String url = null;
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase("url")) {
                url = parameters.get(param);
            }
        }
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return;
        }
        // passcode=1 and biologin=1 are appended only when setup is allowed and the phonebook
        // entry reports that method as already set up.
        if (allowPasscodeSetup) {
            if (organizationLogin.getPhonebookEntry().hasPasscodeSetUp()) {
                url = WebUtil.addQueryParamToUrl(url, "passcode", "1");
            }
            if (organizationLogin.getPhonebookEntry().hasBiometricsSetUp(context)) {
                url = WebUtil.addQueryParamToUrl(url, "biologin", "1");
            }
        }
        // appversion is a fixed literal. The SSO flows below instead send mobileVersion from
        // UserAgentProvider.
        url = WebUtil.addQueryParamToUrl(url, "appversion", "11.3.3");
        url = WebUtil.addLocaleQueryParamToUrl(context,url);
        String[] allowedHostsArray = new String[organizationLogin.getPhonebookEntry().getPreloginAllowedHosts().size()];
        allowedHostsArray = organizationLogin.getPhonebookEntry().getPreloginAllowedHosts().toArray(allowedHostsArray);
        IDeepLinkComponentAPI deepLinkAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        // Any deep link pended for login is cleared before the internal webview opens.
        if (deepLinkAPI != null) {
            deepLinkAPI.clearDeepLinkPendedForLogin();
        }
        context.startActivity(PreloginInternalWebViewActivity.getWebViewIntent(context, url, allowedHostsArray, allowPasscodeSetup, organizationLogin.getOrgId(), organizationLogin.getLoginTheme(context)));
    }

    /**
     * Extracts the long string parameter and displays it in a dialog. If isHtml the long string value will be interpreted as html
     * @param context Context
     * @param organizationLogin OrganizationLogin
     * @param parameters Map<String, String>
     * @param isHtml Whether or not the long string value is interpreted as html
     */
    private static void launchLongString(Context context, OrganizationLogin organizationLogin, Map<String, String> parameters, boolean isHtml) {
        if (organizationLogin == null)
            return;

        String longString = null;
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase(LongStringFeatureParameter)) {
                try {
                    // decode the URL-encoded value, falling back to the raw value
                    longString = URLDecoder.decode(parameters.get(param).replace("+", "%2B"), "UTF-8");
                }
                catch (UnsupportedEncodingException decodeException) {
                    longString = parameters.get(param);
                }
            }
        }
        if (StringUtils.isNullOrWhiteSpace(longString)) {
            return;
        }

        FragmentManager fragManager = null;
        // The dialog needs a FragmentActivity host; any other context makes this a silent no-op.
        if (context instanceof FragmentActivity) {
            fragManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        if (fragManager == null) {
            return;
        }
        String[] allowedHostsArray = new String[organizationLogin.getPhonebookEntry().getPreloginAllowedHosts().size()];
        int counter = 0;
        for (String str : organizationLogin.getPhonebookEntry().getPreloginAllowedHosts()) {
            allowedHostsArray[counter] = str;
            counter++;
        }

        DialogFragment alertDialog;
        // The HTML variant receives the org's allowed hosts and login theme. Plain text goes
        // through a standard alert with only an OK button.
        if (isHtml) {
            alertDialog = LongTextDialogFragment.getInstance(longString, allowedHostsArray, organizationLogin.getOrgId(), organizationLogin.getLoginTheme(context));
        }
        else {
            AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(context, null, (CharSequence) null, longString, true);
            alertDialogFragment.addOKButton(context, null);
            alertDialog = alertDialogFragment;
        }
        alertDialog.show(fragManager, null);
    }

    /**
     * Takes the parameters and launches into standard OIDC workflow
     * @param context Context Object
     * @param organizationLogin OrganizationLogin Object
     */
    private static void launchOidcWorkflow(Context context, OrganizationLogin organizationLogin, Map<String, String> parameters) {
        if (organizationLogin == null) {
            return;
        }
        String oidcUrl = null;
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase("oidcurl")) {
                oidcUrl = parameters.get(param);
                // Stops at the first match; since keys are lowercase, at most one key can match
                // anyway.
                break;
            }
        }
        String oidcUrlWithParams;
        if (StringUtils.isNullOrWhiteSpace(oidcUrl)) {
            return;
        }
        oidcUrlWithParams = WebUtil.addQueryParamToUrl(oidcUrl, "mobileVersion", UserAgentProvider.getInstance().getEpicVersion());
        Intent intent = IntentUtil.getBrowserIntent(createExternalSsoUrl(context, oidcUrlWithParams, organizationLogin));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Takes the parameters and launches into standard SAML workflow
     * @param context Context Object
     * @param organizationLogin OrganizationLogin Object
     * @param isExternal If it is external
     */
    private static void launchSamlWorkflow(Context context, OrganizationLogin organizationLogin, Map<String, String> parameters, boolean isExternal) {
        if (organizationLogin == null) {
            return;
        }
        String samlUrl = null;
        for (String param : parameters.keySet()) {
            if (param.equalsIgnoreCase("samlurl")) {
                samlUrl = parameters.get(param);
                break;
            }
        }
        if (StringUtils.isNullOrWhiteSpace(samlUrl)) {
            return;
        }
        IPEOrganization ipeOrganization = null;
        // ipeOrganization stays null when the phonebook entry is not an IPEOrganization, and is
        // passed on as null.
        if (organizationLogin.getPhonebookEntry() instanceof IPEOrganization) {
            ipeOrganization = (IPEOrganization) organizationLogin.getPhonebookEntry();
        }
        // add mobileversion to samlurl
        samlUrl = WebUtil.addQueryParamToUrl(samlUrl, "mobileVersion", UserAgentProvider.getInstance().getEpicVersion());
        if (isExternal) {
            // The cached logout URL already carries mobileVersion. The internal branch clears it,
            // so only the external flow leaves a URL cached.
            SamlSessionManager.cacheExternalLogoutUrl(samlUrl);
            Intent intent = IntentUtil.getBrowserIntent(createExternalSsoUrl(context, samlUrl, organizationLogin));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            SamlSessionManager.clearExternalLogoutUrl();
            context.startActivity(SAMLLoginActivity.getSamlIntent(context, samlUrl, ipeOrganization, organizationLogin.getLoginTheme(context).getBrandedColor(context, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR)));
        }
    }

    //Returns a key/value map of the query string parameters in a uri. Keys are lowercased.
    private static Map<String, String> parseQueryStringParameters(Uri uri) {
        Map<String, String> parameters = new HashMap<>();
        Set<String> parameterKeys = uri.getQueryParameterNames();
        for (String key : parameterKeys) {
            try {
                // Every stored value is re-encoded by encodeForDeepLinkUri. Readers that need the
                // plain text, like launchLongString, must decode again. Keys differing only in
                // case collapse to one lowercase key, and the value written last is kept.
                String encodedVal = encodeForDeepLinkUri(uri.getQueryParameter(key));
                parameters.put(key.toLowerCase(), encodedVal);
            }
            catch (UnsupportedEncodingException e) { // if encoding the uri fails, put in the orginal query parameter
                parameters.put(key.toLowerCase(), uri.getQueryParameter(key));
            }
        }
        return parameters;
    }

    private static void showEmptyOrgIdPopup(Context context) {
        // The cast requires context to be a FragmentActivity. Dismissing with OK finishes that
        // activity.
        FragmentActivity activity = (FragmentActivity) context;
        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(
                context,
                null,
                context.getString(R.string.wp_login_organization_not_found_title),
                context.getString(R.string.wp_login_organization_not_found_null_message),
                true
        );
        alertDialogFragment.addOKButton(context, (dialog, which) -> activity.finish());
        alertDialogFragment.show(activity.getSupportFragmentManager(), null);
    }
}
