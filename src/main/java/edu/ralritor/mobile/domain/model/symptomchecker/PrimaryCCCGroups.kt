package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * Same fields as PrimaryCCCOPQRSTGroups, yet instances never compare equal across those types.
 */
data class PrimaryCCCGroups(
    val InputConceptId: String?,
    val Groups: List<TellUsMoreGroup>
)
