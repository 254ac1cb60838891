/*
 * Wraps a nullable list of codings, reusing the diagnosis type coding class.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class DiagnosisCodeableConcept(
    val coding: List<DiagnosisTypeCoding>?
)
