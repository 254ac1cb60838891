package com.brivitra.patientengagement.onboarding.views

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
 * The organisation's terms and conditions on the portal server (for the logged-in user):
 * POST <code>{Interconnect URL}/GetTermsAndConditions</code> gives the text as HTML,
 * POST <code>{Interconnect URL}/AcceptTermsAndConditions</code> records the user's acceptance.
 */
internal object OrgTermsConditionsWebServiceAPI {

    class TermsResponse {
        @SerializedName("TermsAndConditionsHtml")
        var html: String? = null
    }

    class AcceptResponse {
        @SerializedName("Success")
        var success: Boolean = false
    }

    private fun <T> call(userContext: UserContext?, path: String, type: Class<T>): WebService<T> {
        val user = userContext?.user
        var baseUrl = user?.getWebServiceUrl(UrlType.Interconnect)
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect)
        val service = WebService<T>(false)
        service.setUrl(baseUrl.orEmpty().trimEnd('/') + "/" + path)
        service.setUserAgent(UserAgentProvider.getInstance().userAgentString)
        user?.let { service.setAuthorization("MyChart " + it.getToken(TokenType.MyChart)) }
        userContext?.organization?.let { service.addHeader("X-Epic-WebsiteName", it.websiteName) }
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON))
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, type))
        return service
    }

    fun getTermsAndConditions(userContext: UserContext?, onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        call(userContext, "GetTermsAndConditions", TermsResponse::class.java)
            .setCompleteListener { response ->
                val html = response?.html
                if (html.isNullOrBlank()) onFailure() else onSuccess(html)
            }
            .setErrorListener { onFailure() }
            .run()
    }

    fun acceptTermsAndConditions(userContext: UserContext?, onSuccess: () -> Unit, onFailure: () -> Unit) {
        call(userContext, "AcceptTermsAndConditions", AcceptResponse::class.java)
            .setCompleteListener { response -> if (response?.success == true) onSuccess() else onFailure() }
            .setErrorListener { onFailure() }
            .run()
    }
}
