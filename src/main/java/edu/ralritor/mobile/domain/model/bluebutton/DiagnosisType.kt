/*
 * Wraps a nullable coding list; toString prints it under its own fixed label.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class DiagnosisType(
    val coding: List<DiagnosisTypeCoding>?
) {
    override fun toString(): String =
        "DiagnosiType(coding=$coding)"
}
