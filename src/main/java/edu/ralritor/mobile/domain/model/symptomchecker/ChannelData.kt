/*
 * Holds three nullable strings, and isFollowUp is typed as a string, not a boolean.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class ChannelData(
    val encounterToken: String?,
    val appIntentType: String?,
    val isFollowUp: String?
)
