/*
 * Holds a patient's IDs as two string lists, keyed fhir and epi.
 */
package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

data class PatientIds(
    @SerializedName("fhir")
    val fhir: List<String>,

    @SerializedName("epi")
    val epi: List<String>
)
