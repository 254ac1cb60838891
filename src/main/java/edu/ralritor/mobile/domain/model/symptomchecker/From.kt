/*
 * Holds a required id and name pair, compared by value.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class From(
    val id: String,
    val name: String
)
