/*
 * Holds a coding's system, code and display text, all nullable, printed under a short fixed label.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class PatientExtensionValueCoding(
    val system: String?,
    val code: String?,
    val display: String?
) {
    override fun toString(): String =
        "ValueCoding(system=$system, code=$code, display=$display)"
}
