package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.res.Resources;

import com.brivitra.patientengagement.authentication.login.models.AuthenticateDeviceRequest;
import com.brivitra.patientengagement.authentication.login.models.AuthenticatePasswordRequest;
import com.brivitra.patientengagement.authentication.login.models.AuthenticateRequest;
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.authentication.login.models.AuthenticateTokenRequest;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;

/**
 * A singleton that handles performing common web service calls related to authentication.
 */
public class LoginWebServiceAPI {
    private static LoginWebServiceAPI _instance;

    /**
     * Construct a web service call for authentication operations.
     *
     * @param url The url to make the call against.
     * @param request Data needed for the request
     * @param apiKey The special key used to identify this organization in the API.
     * @param completeListener The listener that should be called when the request finishes.
     * @param errorListener An error listener that should be called if there's a server or client error.
     * @param isRedirect Whether this request has been the result of a redirect.
     * @return A web service that is ready to be executed.
     */
    private WebService<AuthenticateResponse> login(String url, AuthenticateRequest request, String apiKey,
                                                   OnWebServiceCompleteListener<AuthenticateResponse> completeListener,
                                                   OnWebServiceErrorListener errorListener,
                                                   final boolean isRedirect){

        // This builds the call but does not run it; the caller decides when to execute the
        // returned WebService.
        WebService<AuthenticateResponse> loginCall = new WebService<>(false);

        loginCall.setUrl(url);
        // The request object writes its own fields onto the call, so each request subclass decides
        // what the payload contains.
        request.addParameters(loginCall);

        loginCall.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        loginCall.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        loginCall.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuthenticateResponse.class));
        // The locale is read when the call is built, so a locale change after this point does not
        // reach this request.
        loginCall.addHeader( "X-Epic-Locale", ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class).getCommandLocale().getCommandCode());

        loginCall.addHeader( "X-Epic-WebsiteName", apiKey);

        loginCall.setCompleteListener(response -> {
            // isRedirect limits the home redirect to one hop. The follow-up call reuses the same
            // request, key and listeners with isRedirect set to true, so a second RedirectToHome
            // response goes to completeListener like any other response.
            if (response.getLoginStatus() == LoginStatus.RedirectToHome && !isRedirect){
                login(response.getUserData().getHomeUrl(), request, apiKey, completeListener, errorListener, true).run();
            }
            else {
                completeListener.onWebServiceComplete(response);
            }
        }).setErrorListener(errorListener);

        return loginCall;
    }

    /**
     * Returns the instance of the singleton for performing API calls.
     *
     * @return The web service API singleton.
     */
    public static LoginWebServiceAPI getApi(){
        // The instance is created on first use and reused for every later call.
        if(_instance == null){
            _instance = new LoginWebServiceAPI();
        }

        return _instance;
    }

    /**
     * Performs login using the authentication type of the request.
     *
     * @param loginRequest Data needed for the login request
     * @param completeListener The listener that should be called when the request finishes.
     * @param errorListener An error listener that should be called if there's a server or client error.
     * @return A web service that is ready to be executed.
     */
    public WebService<AuthenticateResponse> performLogin(final IAuthenticationComponentAPI.LoginRequest loginRequest,
                                                         OnWebServiceCompleteListener<AuthenticateResponse> completeListener,
                                                         OnWebServiceErrorListener errorListener){
        String url = null;
        AuthenticateRequest request = null;
        // The phonebook entry URL is the base that every endpoint path is appended to. For a base
        // of B, TOKEN with a username calls B_2016/token/authenticate.
        final String apiKey = loginRequest.getPhonebookEntry().getUrl();
        String orgId = loginRequest.getPhonebookEntry().getWebsiteName();
        // These are the pixel dimensions of the default display from the system resources, not of
        // this app's window.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        IApplicationComponentAPI appcomp = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        String appId = appcomp.getApplicationId();
        String deviceId = appcomp.getDeviceUId();

        switch(loginRequest.getAuthType()){
            case PASSWORD:
                url = apiKey + "/authenticate";
                request = new AuthenticatePasswordRequest(loginRequest.getUsername(),
                        loginRequest.getAuthValue(),
                        deviceId,
                        appId,
                        orgId,
                        screenWidth,
                        screenHeight,
                        loginRequest.isAuthValueEncrypted());
                break;
            case DEVICE_TOKEN:
                url = apiKey + "_2015/auth/device/authenticate";
                request = new AuthenticateDeviceRequest(loginRequest.getUsername(),
                        loginRequest.getAuthValue(),
                        deviceId,
                        appId,
                        orgId,
                        screenWidth,
                        screenHeight,
                        loginRequest.isAuthValueEncrypted());
                break;
            case TOKEN:
                // A null, empty or whitespace-only username selects the 2021 token endpoint; any
                // other username selects the 2016 one. Both send the same
                // AuthenticateTokenRequest.
                if (StringUtils.isNullOrWhiteSpace(loginRequest.getUsername())) {
                    url = apiKey + "_2021/token/authenticate";
                } else {
                    url = apiKey + "_2016/token/authenticate";
                }

                request = new AuthenticateTokenRequest(loginRequest.getUsername(),
                        loginRequest.getAuthValue(),
                        deviceId,
                        appId,
                        orgId,
                        screenWidth,
                        screenHeight,
                        loginRequest.isAuthValueEncrypted());
                break;
            case OAUTH_TOKEN:
                // OAuth tokens reuse AuthenticateTokenRequest and differ from TOKEN only in the
                // endpoint path.
                url = apiKey + "_2021/oauthtoken/authenticate";
                request = new AuthenticateTokenRequest(loginRequest.getUsername(),
                        loginRequest.getAuthValue(),
                        deviceId,
                        appId,
                        orgId,
                        screenWidth,
                        screenHeight,
                        loginRequest.isAuthValueEncrypted());
                break;
        }

        // The website name is passed as login's apiKey argument, so the X-Epic-WebsiteName header
        // carries the website name while the URLs are built from the entry URL.
        return this.login(url, request, loginRequest.getPhonebookEntry().getWebsiteName(), completeListener, errorListener, false);
    }
}
