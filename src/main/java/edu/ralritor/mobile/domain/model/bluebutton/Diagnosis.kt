/*
 * Holds one diagnosis with an optional sequence number, a list of types and a coded concept.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class Diagnosis(
    val sequence: Int?,
    val type: List<DiagnosisType>?,
    val diagnosisCodeableConcept: DiagnosisCodeableConcept?
) {
    override fun toString(): String =
        "Diagnosi(sequence=$sequence, type=$type, diagnosisCodeableConcept=$diagnosisCodeableConcept)"
}
