package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Represents the EOBAttributesEntryResourceDiagnosiTypeCoding object.
 * This object contains information related to the coding of a diagnosis.
 *
 * @property code The code of the diagnosis type coding.
 * @property system The system of the diagnosis type coding.
 * @property display The display of the diagnosis type coding.
 */
data class DiagnosisTypeCoding(
    val code: String?,
    val system: String?,
    val display: String?
){
    /**
     * Replaces the generated data-class toString, so output is labelled
     * EOBAttributesEntryResourceDiagnosiTypeCoding; absent fields print as the text null.
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceDiagnosiTypeCoding(code=$code, system=$system, display=$display)"
    }
}
