/*
 * Wraps conditions, each identified by an integer id and a name.
 */
package edu.ralritor.mobile.domain.model.carefinder

data class SymptomConditions(
        val conditionsList: List<Conditions>
) {

    data class Conditions(
            val id: Int,
            val name: String
    )
}
