/*
 * Gson model of one diagnosis: a sequence number, an optional list of types and an optional coded
 * concept. The type list uses the domain-layer DiagnosisType class directly.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName
import edu.ralritor.mobile.domain.model.bluebutton.DiagnosisType

data class Diagnosi(
    @SerializedName("sequence")
    val sequence: Int,
    @SerializedName("type")
    val type: ArrayList<DiagnosisType>?,
    @SerializedName("diagnosisCodeableConcept")
    val diagnosisCodeableConcept: DiagnosisCodeableConcept?
)
