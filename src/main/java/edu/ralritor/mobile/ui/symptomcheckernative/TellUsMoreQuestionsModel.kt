/*
 * Bundles four untyped question sections with content-based equality, hashing and a text form.
 * ChatSession.loadQuestions reads them in the order primary OPQRST, secondary severity, primary
 * CCC, safety net. It casts their elements to PrimaryCCCOPQRST, SecondaryCCCModel, PrimaryCCC and
 * PrimaryCCCSafetyNet in that order, so each list must hold only its matching type.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class TellUsMoreQuestionsModel(
    private val primaryCCCOPQRST: List<*>,
    private val secondaryCCCOPQRSTSeverity: List<*>,
    private val primaryCCC: List<*>,
    private val primaryCCCSafetyNet: List<*>
) {
    fun getPrimaryCCC(): List<*> {
        return primaryCCC
    }

    fun getPrimaryCCCSafetyNet(): List<*> {
        return primaryCCCSafetyNet
    }

    fun getPrimaryCCCOPQRST(): List<*> {
        return primaryCCCOPQRST
    }

    fun getSecondaryCCCOPQRSTSeverity(): List<*> {
        return secondaryCCCOPQRSTSeverity
    }

    /**
     * Uses List equality, so two models are equal when each section has the same elements in the
     * same order, whatever the list classes are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TellUsMoreQuestionsModel) return false

        if (primaryCCCOPQRST != other.primaryCCCOPQRST) return false
        if (secondaryCCCOPQRSTSeverity != other.secondaryCCCOPQRSTSeverity) return false
        if (primaryCCC != other.primaryCCC) return false
        if (primaryCCCSafetyNet != other.primaryCCCSafetyNet) return false

        return true
    }

    override fun hashCode(): Int {
        var result = primaryCCCOPQRST.hashCode()
        result = 31 * result + secondaryCCCOPQRSTSeverity.hashCode()
        result = 31 * result + primaryCCC.hashCode()
        result = 31 * result + primaryCCCSafetyNet.hashCode()
        return result
    }

    override fun toString(): String {
        return "SCTellUsMoreQuestionsModel(" +
                "PrimaryCCC_OPQRST=$primaryCCCOPQRST, " +
                "SecondaryCCC_OPQRSTSeverity=$secondaryCCCOPQRSTSeverity, " +
                "PrimaryCCC=$primaryCCC, " +
                "PrimaryCCCSafetyNet=$primaryCCCSafetyNet)"
    }

}
