/*
 * Pairs an input concept id with its groups; the star-projected list gives its elements only as
 * Any?.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class SecondarySeverityGroups(
    val inputConceptId: String?, val groups: List<*>
) {
    override fun toString(): String {
        return "SecondaryCCCOPQRSTSeverity(" +
                "InputConceptId=$inputConceptId, Groups=$groups)"
    }
}
