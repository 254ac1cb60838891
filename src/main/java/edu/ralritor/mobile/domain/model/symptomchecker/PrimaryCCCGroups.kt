package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * Same fields as PrimaryCCCOPQRST2, yet instances never compare equal across those types.
 */
data class PrimaryCCC2(
    val InputConceptId: String?,
    val Groups: List<Group2>
)
