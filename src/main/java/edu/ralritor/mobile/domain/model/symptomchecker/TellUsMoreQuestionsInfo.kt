/*
 * Bundles four non-null, star-projected question lists, so readers get their elements as Any? and
 * must check the type; toString prints each list under its own label.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class TellUsMoreQuestionsInfo(
    val primaryCccOpqrst: List<*>, val secondaryCccOpqrstSeverity: List<*>,
    val primaryCcc: List<*>, val primaryCccSafetyNet: List<*>
) {
    override fun toString(): String {
        return "SCTellUsMoreQuestionsInfo(" +
                "PrimaryCCC_OPQRST=$primaryCccOpqrst, " +
                "SecondaryCCC_OPQRSTSeverity=$secondaryCccOpqrstSeverity, " +
                "PrimaryCCC=$primaryCcc, " +
                "PrimaryCCCSafetyNet=$primaryCccSafetyNet)"
    }
}
