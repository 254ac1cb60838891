/*
 * Holds a nullable id, title and question text, plus a non-null list of Option entries.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

data class Group(
    val GroupID: String?,
    val GroupTitle: String?,
    val GroupQuestionPLLocalized: String?,
    val Options: List<Option>
)
