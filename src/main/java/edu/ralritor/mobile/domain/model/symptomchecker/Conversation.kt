/*
 * Wraps a single required id string, with value-based equality.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class Conversation(
    val id: String
)
