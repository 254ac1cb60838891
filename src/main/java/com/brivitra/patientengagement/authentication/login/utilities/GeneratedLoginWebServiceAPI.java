package com.brivitra.patientengagement.authentication.login.utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Web service calls of the login made for the logged-in user (with the session token): the patients
 * the user may act for (proxy access) and, after a federated (OpenID Connect) token login, the address
 * that ends the identity provider's session.
 */
public class GeneratedLoginWebServiceAPI {

    private static final String PATH_GET_PATIENT_ACCESSES = "GetPatientAccesses";
    private static final String PATH_GET_FEDERATED_OIDC_LOGOUT = "GetFederatedOIDCLogout";
    private static final Type PATIENT_LIST_TYPE = new TypeToken<List<MyChartPatient>>() {
    }.getType();

    private static GeneratedLoginWebServiceAPI instance;

    /** The server's answer to the federated logout request. */
    public static class FederatedOIDCLogoutResponse {
        @SerializedName("MobileLogoutUrl")
        private String mobileLogoutUrl;

        @Nullable
        public String getMobileLogoutUrl() {
            return mobileLogoutUrl;
        }
    }

    public static synchronized GeneratedLoginWebServiceAPI getApi() {
        if (instance == null) {
            instance = new GeneratedLoginWebServiceAPI();
        }
        return instance;
    }

    /** A call to the user's Interconnect service at the path, authorised with the session token. */
    private static <T> WebService<T> makeCall(@Nullable UserContext userContext, @NonNull String path) {
        WebService<T> call = new WebService<>(false);
        IPEUser user = userContext != null ? userContext.getUser() : null;
        String baseUrl = user != null ? user.getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        call.setUrl((baseUrl == null ? "" : baseUrl.replaceAll("/+$", "")) + "/" + path);
        call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        if (user != null) {
            call.setAuthorization("MyChart " + user.getToken(TokenType.MyChart));
            call.addHeader("X-Epic-Locale", user.getCommandLocaleString());
            call.addHeader("X-Epic-DeviceID", user.getDeviceID());
        }
        if (userContext != null && userContext.getOrganization() != null) {
            call.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
        }
        call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        return call;
    }

    /**
     * The patients the user may act for besides themself.
     *
     * @param isLogin whether this is asked during the login (the server then also records the access)
     * @param remoteProxyFollowUpRequired whether proxy access held at other organisations must be checked as well
     */
    public WebService<List<MyChartPatient>> getPatientAccesses(@Nullable UserContext userContext, boolean isLogin, boolean remoteProxyFollowUpRequired) {
        WebService<List<MyChartPatient>> call = makeCall(userContext, PATH_GET_PATIENT_ACCESSES);
        call.addParameter("IsLogin", isLogin);
        call.addParameter("RemoteProxyFollowUpRequired", remoteProxyFollowUpRequired);
        call.setResponseProcessor(body -> {
            List<MyChartPatient> patients = GsonUtil.getGson(MyChartPatient.class)
                    .fromJson(new String(body, StandardCharsets.UTF_8), PATIENT_LIST_TYPE);
            return patients != null ? patients : new ArrayList<>();
        });
        return call;
    }

    /** The address that ends the identity provider's session of a federated login. */
    public WebService<FederatedOIDCLogoutResponse> getFederatedOIDCLogout(@Nullable UserContext userContext) {
        WebService<FederatedOIDCLogoutResponse> call = makeCall(userContext, PATH_GET_FEDERATED_OIDC_LOGOUT);
        call.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, FederatedOIDCLogoutResponse.class));
        return call;
    }
}
