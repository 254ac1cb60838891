package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.ConditionsList

class ConditionsMapper {

    /**
     * Item order is kept and only conditionId and name are copied. Empty items give an empty
     * model.
     */
    fun map(conditionsList: ConditionsList): SymptomConditionsModel {
        val conditions: MutableList<SymptomConditionsModel.Conditions> = mutableListOf()
        for (item in conditionsList.items) {
            conditions.add(SymptomConditionsModel.Conditions(item.conditionId, item.name))
        }
        return SymptomConditionsModel(conditions)
    }
}
