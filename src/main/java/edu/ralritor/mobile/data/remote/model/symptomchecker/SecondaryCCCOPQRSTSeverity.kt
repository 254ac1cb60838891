/*
 * Holds an input concept id, which may be null, with its list of groups.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

data class SecondaryCCCOPQRSTSeverity(
    val InputConceptId: String?,
    val Groups: List<Group>
)
