/*
 * Pairs a nullable InputConceptId with a non-null list of TellUsMoreGroup entries.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class PrimaryCCCOPQRSTGroups(
    val InputConceptId: String?,
    val Groups: List<TellUsMoreGroup>
)
