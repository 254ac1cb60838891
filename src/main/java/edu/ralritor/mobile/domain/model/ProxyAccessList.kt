package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The patients a logged-in user may act for (proxy access), by FHIR and EPI id.
 */
data class ProxyAccessList(
    @SerializedName("patient_ids")
    val patientIds: PatientIds
)
