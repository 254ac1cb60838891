/*
 * Gson model wrapping an optional list of codings that describe a diagnosis.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class DiagnosisCodeableConcept(
    @SerializedName("coding")
    val coding: List<EOBAttributesEntryResourceDiagnosiTypeCoding>?
)
