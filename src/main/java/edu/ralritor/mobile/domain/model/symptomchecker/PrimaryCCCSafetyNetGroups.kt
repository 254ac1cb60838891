package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * Same shape as PrimaryCCC2, but a separate type, not interchangeable.
 */
data class PrimaryCCCSafetyNet2(
    val InputConceptId: String?,
    val Groups: List<Group2>
)
