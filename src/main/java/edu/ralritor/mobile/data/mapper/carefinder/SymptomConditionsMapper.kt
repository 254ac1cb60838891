/*
 * Converts a SymptomConditionsEntity into the domain SymptomConditions, rebuilding each condition
 * as an id and name pair in entity order.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.SymptomConditionsEntity
import edu.ralritor.mobile.domain.model.carefinder.SymptomConditions

class SymptomConditionsMapper {
    fun toSymptomConditions(
        symptomConditionsEntity: SymptomConditionsEntity
    ): SymptomConditions {
        val conditionItems = arrayListOf<SymptomConditions.Conditions>()
        // Only id and name reach the domain object; an empty conditionsList yields an empty
        // result.
        symptomConditionsEntity.conditionsList.forEach { conditions ->
            conditionItems.add(
                SymptomConditions.Conditions(
                    id = conditions.id,
                    name = conditions.name
                )
            )
        }

        return SymptomConditions(
            conditionsList = conditionItems
        )
    }
}
