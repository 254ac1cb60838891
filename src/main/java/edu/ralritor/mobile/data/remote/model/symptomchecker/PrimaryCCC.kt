/*
 * Links a nullable input concept id to its list of Group entries.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

data class PrimaryCCC(
    val InputConceptId: String?,
    val Groups: List<Group>
)
