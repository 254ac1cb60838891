/*
 * Holds one Heading and Content text pair, both non-null strings, compared by value.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class CarePointItem(
    val Heading: String,
    val Content: String
)
