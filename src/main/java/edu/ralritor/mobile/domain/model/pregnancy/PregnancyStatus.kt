/*
 * Wraps a single pregnancy status string, with no fixed set of allowed values.
 */
package edu.ralritor.mobile.domain.model.pregnancy

data class PregnancyStatus(
    val status: String
)
