package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.session.IPEPatientIndex
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.webservice.IWebService
import com.brivitra.patientengagement.core.webservice.UrlProvider
import com.brivitra.patientengagement.core.webservice.UserAgentProvider
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider
import com.brivitra.patientengagement.core.webservice.WebService
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat
import com.brivitra.patientengagement.core.webservice.annotation.TokenType
import com.brivitra.patientengagement.core.webservice.annotation.UrlType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Web service calls of the web sessions: asking the portal server for an authenticated MyChart
 * page URL (POST <code>{Interconnect URL}/GetMyChartUrl</code> with the page mode and parameters,
 * for the patient when the args have one).
 */
object WebSessionWebServiceAPI {

    private const val PATH_GET_MYCHART_URL = "GetMyChartUrl"
    private const val PATH_GET_LOGIN_TOKEN = "GetMyChartLoginToken"

    /** The request for the page URL, ready to run; null when the args have no user to sign in with. */
    @JvmStatic
    fun requestMyChartUrl(args: MyChartWebArgs): IWebService<GetMyChartUrlResponse>? =
        pageRequest(args, PATH_GET_MYCHART_URL, GetMyChartUrlResponse::class.java)

    /** Runs [requestMyChartUrl] off the main thread; null when it cannot be made or fails. */
    suspend fun requestMyChartUrlAsync(args: MyChartWebArgs): GetMyChartUrlResponse? = withContext(Dispatchers.IO) {
        try {
            (requestMyChartUrl(args) as? WebService<GetMyChartUrlResponse>)?.runSynchronously()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The request for a login (jump) token that signs the web view in to the page of the args
     * (POST <code>{Interconnect URL}/GetMyChartLoginToken</code>); for a linked organisation its id
     * is sent along. The two flags ask the server to always, or never, answer with the site's base URL.
     * Null when the args have no user to sign in with.
     */
    @JvmStatic
    fun getLoginToken(
        args: MyChartWebArgs,
        organization: PEOrganizationInfo?,
        forceProvidingBaseURL: Boolean,
        forceNotProvidingBaseURL: Boolean
    ): IWebService<GetLoginTokenResponse>? {
        val service = pageRequest(args, PATH_GET_LOGIN_TOKEN, GetLoginTokenResponse::class.java) ?: return null
        if (organization != null && organization.isExternal && !StringUtils.isNullOrWhiteSpace(organization.organizationID)) {
            service.addParameter("OrganizationID", organization.organizationID)
        }
        service.addParameter("ForceProvidingBaseURL", forceProvidingBaseURL)
        service.addParameter("ForceNotProvidingBaseURL", forceNotProvidingBaseURL)
        return service
    }

    /**
     * A JSON request to <code>{Interconnect URL}/[path]</code> (the patient's, else the user's, else
     * the app's) signed in as the args' user, with the page mode and parameters and, when the args
     * have one, the patient; null when there is no user or no URL.
     */
    private fun <T> pageRequest(args: MyChartWebArgs, path: String, responseClass: Class<T>): WebService<T>? {
        val userContext = args.userContext ?: return null
        val user = userContext.user ?: return null
        val patient = args.patientContext?.patient

        var baseUrl = patient?.getWebServiceUrl(UrlType.Interconnect)
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = user.getWebServiceUrl(UrlType.Interconnect)
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect)
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            return null
        }

        val service = WebService<T>(false)
        service.setUrl(baseUrl!!.trimEnd('/') + "/" + path)
        service.setUserAgent(UserAgentProvider.getInstance().userAgentString)
        service.setAuthorization("MyChart " + user.getToken(TokenType.MyChart))
        service.addHeader("X-Epic-Locale", user.commandLocaleString)
        service.addHeader("X-Epic-DeviceID", user.deviceID)
        userContext.organization?.let { service.addHeader("X-Epic-WebsiteName", it.websiteName) }

        service.addParameter("Mode", args.mode)
        if (patient is IPEPatientIndex) {
            service.addParameter("PatientIndex", patient.patientIndex)
        }
        service.addParameter("Parameters", args.parameters.map { mapOf("Name" to it.name, "Value" to it.value) })

        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON))
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, responseClass))
        return service
    }

    /** Runs [getLoginToken] for the user's own organisation off the main thread; null when it cannot be made or fails. */
    suspend fun getLoginTokenAsync(args: MyChartWebArgs): GetLoginTokenResponse? = withContext(Dispatchers.IO) {
        try {
            (getLoginToken(args, args.organization, false, false) as? WebService<GetLoginTokenResponse>)?.runSynchronously()
        } catch (e: Exception) {
            null
        }
    }
}
