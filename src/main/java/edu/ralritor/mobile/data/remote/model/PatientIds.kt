/*
 * Gson fills two string lists from the JSON keys fhir and epi.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class PatientIds(
    @SerializedName("fhir")val fhir: List<String>,
    @SerializedName("epi")val epi: List<String>
)
