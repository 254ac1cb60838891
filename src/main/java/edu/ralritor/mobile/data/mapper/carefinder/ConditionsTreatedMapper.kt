package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.ConditionsTreatedListEntity
import edu.ralritor.mobile.domain.model.carefinder.ConditionsResponse

class ConditionsTreatedMapper {
    fun toConditionsTreated(
        conditionsTreatedListEntity: ConditionsTreatedListEntity
    ): ConditionsResponse {
        val conditionsTreated = arrayListOf<ConditionsResponse.ConditionTreated>()

        // Each entry of the entity's careOptionsList becomes one ConditionTreated, in source
        // order; availableServices is handed over unchanged.
        conditionsTreatedListEntity.careOptionsList.forEach { options ->
            conditionsTreated.add(
                ConditionsResponse.ConditionTreated(
                    id = options.id,
                    name = options.name,
                    availableServices = options.availableServices
                )
            )
        }

        return ConditionsResponse(
            conditionsTreatedList = conditionsTreated
        )
    }
}
