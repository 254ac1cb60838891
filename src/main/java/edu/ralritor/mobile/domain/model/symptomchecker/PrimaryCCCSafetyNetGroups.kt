package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * Same shape as PrimaryCCCGroups, but a separate type, not interchangeable.
 */
data class PrimaryCCCSafetyNetGroups(
    val InputConceptId: String?,
    val Groups: List<TellUsMoreGroup>
)
