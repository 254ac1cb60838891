/*
 * Holds a nullable input concept id and an untyped list of groups for one secondary severity
 * section. ChatSession.loadQuestions casts each group to QuestionGroup, so the list must hold only
 * that type.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class SecondaryCCCModel(private val inputConceptId: String?, private val groups: List<*>) {
    fun getGroups(): List<*> {
        return groups
    }

    fun getInputConceptId(): String? {
        return inputConceptId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondaryCCCModel) return false

        if (inputConceptId != other.inputConceptId) return false
        if (groups != other.groups) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes as 0, which matches equals, since equals treats two null ids as equal.
        var result = inputConceptId?.hashCode() ?: 0
        result = 31 * result + groups.hashCode()
        return result
    }

    override fun toString(): String {
        return "SecondaryCCCOPQRSTSeverity(" +
                "InputConceptId=$inputConceptId, " +
                "Groups=$groups)"
    }

}
