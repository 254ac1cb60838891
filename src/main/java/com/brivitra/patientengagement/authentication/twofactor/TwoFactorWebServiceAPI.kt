/*
 * Builds the portal server's two-step verification requests for the logged-in user and maps their
 * JSON replies. Every request goes through call, which picks the base address and sets the user
 * agent, the token and device headers, and JSON processing. The public methods only add their own
 * parameters to the service that call returns. Nothing is sent here: the caller attaches listeners
 * and runs the returned service. TwoFactorInfoResponse turns the server's flags into the settings
 * interface, and ResultResponse carries a success flag and a message.
 */
package com.brivitra.patientengagement.authentication.twofactor

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.webservice.UrlProvider
import com.brivitra.patientengagement.core.webservice.UserAgentProvider
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider
import com.brivitra.patientengagement.core.webservice.WebService
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat
import com.brivitra.patientengagement.core.webservice.annotation.TokenType
import com.brivitra.patientengagement.core.webservice.annotation.UrlType
import com.google.gson.annotations.SerializedName

/**
 * The two-step verification calls of the portal server for the logged-in user (POST to the
 * user's Interconnect address): the user's settings, sending a code to a destination, checking
 * a code, and turning two-step verification on or off.
 */
object TwoFactorWebServiceAPI {

    /** The user's two-step verification settings as the server gives them. */
    class TwoFactorInfoResponse : IAuthenticationComponentAPI.ITwoFactorInformation {
        /**
         * Gson fills these private flags from the server's JSON by their serialized names, and a
         * name missing from the reply leaves its flag at false.
         */
        @SerializedName("IsOptedIn") private var optedIn: Boolean = false
        @SerializedName("IsOptedInTOTP") private var optedInTotp: Boolean = false
        @SerializedName("IsRequired") private var required: Boolean = false
        @SerializedName("AllowOptIn") private var allowOptIn: Boolean = false
        @SerializedName("AllowOptInTOTP") private var allowOptInTotp: Boolean = false
        @SerializedName("EmailConfigured") private var emailConfigured: Boolean = false
        @SerializedName("SMSConfigured") private var smsConfigured: Boolean = false
        @SerializedName("MaskedEmail") var maskedEmail: String? = null
        @SerializedName("MaskedPhone") var maskedPhone: String? = null

        override fun isOptedIn() = optedIn
        override fun isOptedInTOTP() = optedInTotp
        override fun isTwoFactorRequired() = required
        override fun allowOptIn() = allowOptIn
        override fun allowOptInTOTP() = allowOptInTotp
        override fun isEmailDeliveryConfigured() = emailConfigured
        override fun isSMSDeliveryConfigured() = smsConfigured
        /**
         * The first value is true if either email or SMS delivery is configured, and the second is
         * the opt-in state. The third is true only when opt-in is allowed and not required, so
         * allowOptIn true with required true gives false.
         */
        override fun getSmsEmailAccountSettingsInfo() =
            IAuthenticationComponentAPI.TwoFactorAccountSettingInfo(emailConfigured || smsConfigured, optedIn, allowOptIn && !required)
        /**
         * The TOTP counterpart uses the TOTP opt-in allowance as its first value, and required
         * again forces the third value to false.
         */
        override fun getTotpAccountSettingsInfo() =
            IAuthenticationComponentAPI.TwoFactorAccountSettingInfo(allowOptInTotp, optedInTotp, allowOptInTotp && !required)
    }

    /**
     * The reply to the send, check and opt-in calls; a reply without Success reads as false, and
     * one without Message reads as null.
     */
    class ResultResponse {
        @SerializedName("Success") var success: Boolean = false
        @SerializedName("Message") var message: String? = null
    }

    /**
     * Only configures a service for the given path; the public methods chain their parameters onto
     * it, and the caller runs it.
     */
    fun <T> call(userContext: UserContext?, path: String, type: Class<T>): WebService<T> {
        val user = userContext?.user
        // The user's own Interconnect address wins, and when it is null, empty or blank the
        // app-wide default from UrlProvider is used.
        var baseUrl = user?.getWebServiceUrl(UrlType.Interconnect)
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect)
        val service = WebService<T>(false)
        // Trailing slashes are cut before one is added, so a base of host/api/ and the path
        // GetTwoFactorInfo give host/api/GetTwoFactorInfo with no double slash. With no base at
        // all, the URL is just /GetTwoFactorInfo.
        service.setUrl(baseUrl.orEmpty().trimEnd('/') + "/" + path)
        service.setUserAgent(UserAgentProvider.getInstance().userAgentString)
        // Without a user, the request carries no authorization and no device id header.
        user?.let {
            service.setAuthorization("MyChart " + it.getToken(TokenType.MyChart))
            service.addHeader("X-Epic-DeviceID", it.deviceID)
        }
        // The website name header is added only when the context has an organization.
        userContext?.organization?.let { service.addHeader("X-Epic-WebsiteName", it.websiteName) }
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON))
        // The response processor decodes the JSON body into the class passed as type, which is why
        // callers hand in the class object alongside T.
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, type))
        return service
    }

    fun getTwoFactorInfo(userContext: UserContext?): WebService<TwoFactorInfoResponse> =
        call(userContext, "GetTwoFactorInfo", TwoFactorInfoResponse::class.java)

    /** Sends a code to the destination ("email" or "sms"). */
    fun sendCode(userContext: UserContext?, destination: String): WebService<ResultResponse> =
        call(userContext, "SendTwoFactorCode", ResultResponse::class.java).addParameter("Destination", destination)

    /** Checks the code; [trustDevice] asks not to ask again on this device. */
    fun validateCode(userContext: UserContext?, code: String, trustDevice: Boolean): WebService<ResultResponse> =
        call(userContext, "ValidateTwoFactorCode", ResultResponse::class.java)
            .addParameter("Code", code)
            .addParameter("TrustDevice", trustDevice)

    /** Turns two-step verification on (or off) for the user. */
    fun setOptedIn(userContext: UserContext?, optIn: Boolean): WebService<ResultResponse> =
        call(userContext, "SetTwoFactorOptIn", ResultResponse::class.java).addParameter("OptIn", optIn)
}
