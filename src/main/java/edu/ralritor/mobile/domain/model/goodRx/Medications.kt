/*
 * Wraps a list of medication records whose fields are all non-null Strings.
 */
package edu.ralritor.mobile.domain.model.goodRx

data class Medications(
    val medication: List<Medication>
) {
    data class Medication(
        val medname: String,
        val ndc: String,
        val presdate: String,
        val provider: String,
        val route: String,
        val summary: String
    )
}
