/*
 * Converts the conditions-treated entity into the domain ConditionsTreatedList, one CareOptions
 * per entry with id, name and availableServices, in the same order.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.ConditionsTreatedListEntity
import edu.ralritor.mobile.domain.model.carefinder.ConditionsTreatedList

class ConditionsTreatedMapper {
    fun toConditionsTreated(
        conditionsTreatedListEntity: ConditionsTreatedListEntity
    ): ConditionsTreatedList {
        val conditionsTreated = arrayListOf<ConditionsTreatedList.CareOptions>()

        // availableServices is assigned as-is rather than mapped; an empty careOptionsList gives
        // an empty result.
        conditionsTreatedListEntity.careOptionsList.forEach { options ->
            conditionsTreated.add(
                ConditionsTreatedList.CareOptions(
                    id = options.id,
                    name = options.name,
                    availableServices = options.availableServices
                )
            )
        }

        return ConditionsTreatedList(
            careOptionsList = conditionsTreated
        )
    }
}
