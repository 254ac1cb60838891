/*
 * Turns domain symptom conditions into the UI model by copying each condition's id and name,
 * keeping their order.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.SymptomConditions

class ConditionsMapper {

    fun map(conditionsList: SymptomConditions): SymptomConditionsModel {
        val conditions: MutableList<SymptomConditionsModel.Conditions> = mutableListOf()
        for (item in conditionsList.conditionsList) {
            // An empty source list gives a model whose condition list is empty.
            conditions.add(SymptomConditionsModel.Conditions(item.id, item.name))
        }
        return SymptomConditionsModel(conditions)
    }
}
