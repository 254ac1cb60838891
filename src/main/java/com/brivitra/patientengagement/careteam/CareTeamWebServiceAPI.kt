/*
 * Fetches a patient's care team from the portal server and decodes it into CareTeamProvider
 * objects. getCareTeam picks the base address from the patient, then the user, then the app
 * default. It adds the user's token, the website header and the patient index where each is
 * available. It returns an unsent service whose response processor parses the JSON array.
 */
package com.brivitra.patientengagement.careteam

import com.brivitra.patientengagement.core.session.IPEPatientIndex
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.utilities.GsonUtil
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.webservice.UrlProvider
import com.brivitra.patientengagement.core.webservice.UserAgentProvider
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider
import com.brivitra.patientengagement.core.webservice.WebService
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat
import com.brivitra.patientengagement.core.webservice.annotation.TokenType
import com.brivitra.patientengagement.core.webservice.annotation.UrlType
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/** A member of a patient's care team. */
class CareTeamProvider : Serializable {
    @SerializedName("Name") var name: String? = null
    @SerializedName("Specialty") var specialty: String? = null
    @SerializedName("Role") var role: String? = null
    @SerializedName("PhotoUrl") var photoUrl: String? = null
    /**
     * False when the JSON lacks IsPCP; the provider list screen uses it to mark and filter primary
     * care providers.
     */
    @SerializedName("IsPCP") var isPcp: Boolean = false
}

/**
 * The patient's care team on the portal server: POST <code>{Interconnect URL}/GetCareTeam</code>
 * for the patient of the context.
 */
object CareTeamWebServiceAPI {
    /**
     * Captures the full generic type so Gson builds CareTeamProvider elements rather than the
     * generic maps it would make from the erased List class.
     */
    private val PROVIDER_LIST = object : TypeToken<List<CareTeamProvider>>() {}.type

    fun getCareTeam(patientContext: PatientContext?): WebService<List<CareTeamProvider>> {
        val user = patientContext?.user
        val patient = patientContext?.patient
        // Each level is tried only while the one before gave null or blank: the patient's address,
        // then the user's, then the app-wide default.
        var baseUrl = patient?.getWebServiceUrl(UrlType.Interconnect)
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) baseUrl = user?.getWebServiceUrl(UrlType.Interconnect)
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect)
        val service = WebService<List<CareTeamProvider>>(false)
        service.setUrl(baseUrl.orEmpty().trimEnd('/') + "/GetCareTeam")
        service.setUserAgent(UserAgentProvider.getInstance().userAgentString)
        user?.let { service.setAuthorization("MyChart " + it.getToken(TokenType.MyChart)) }
        patientContext?.organization?.let { service.addHeader("X-Epic-WebsiteName", it.websiteName) }
        // Only patients that implement IPEPatientIndex send a patient index; other patients get no
        // such parameter.
        if (patient is IPEPatientIndex) service.addParameter("PatientIndex", patient.patientIndex)
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON))
        // Decodes the body as UTF-8 JSON. A body Gson reads as null, such as an empty one, becomes
        // an empty list, so a successful load never yields null.
        service.setResponseProcessor { body ->
            GsonUtil.getGson(CareTeamProvider::class.java).fromJson<List<CareTeamProvider>>(String(body, Charsets.UTF_8), PROVIDER_LIST)
                ?: emptyList()
        }
        return service
    }
}
