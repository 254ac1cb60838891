/*
 * Two lists of patient identifiers, named fhir and epi.
 */
package edu.ralritor.mobile.ui.login

data class PatientIds(
    val fhir: List<String>,
    val epi: List<String>
)
