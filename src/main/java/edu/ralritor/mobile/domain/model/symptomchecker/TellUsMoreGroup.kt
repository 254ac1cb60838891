/*
 * Holds nullable group strings and a required, non-null list of TellUsMoreOption entries.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class TellUsMoreGroup(
    val GroupID: String?,
    val GroupTitle: String?,
    val GroupQuestionPLLocalized: String?,
    val Options: List<TellUsMoreOption>
)
