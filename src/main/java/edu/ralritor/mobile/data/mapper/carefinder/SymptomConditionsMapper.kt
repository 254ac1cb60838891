package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.SymptomConditionsEntity
import edu.ralritor.mobile.domain.model.carefinder.ConditionsList

class SymptomConditionsMapper {
    fun toSymptomConditions(
        symptomConditionsEntity: SymptomConditionsEntity
    ): ConditionsList {
        val conditionItems = arrayListOf<ConditionsList.ConditionItem>()
        // One ConditionItem per source condition, in source order; only id and name are carried
        // over.
        symptomConditionsEntity.conditionsList.forEach { conditions ->
            conditionItems.add(
                ConditionsList.ConditionItem(
                    id = conditions.id,
                    name = conditions.name
                )
            )
        }

        return ConditionsList(
            conditionsList = conditionItems
        )
    }
}
