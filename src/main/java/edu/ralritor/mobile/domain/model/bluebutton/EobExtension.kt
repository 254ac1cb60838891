/*
 * Pairs an extension url with an optional value coding, and prints both under the label Extension.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EobExtension(
    val url: String,
    val valueCoding: PatientExtensionValueCoding?
) {
    override fun toString(): String {
        return "Extension(url=$url, valueCoding=$valueCoding)"
    }
}
