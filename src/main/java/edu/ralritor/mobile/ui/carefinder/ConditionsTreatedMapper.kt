package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.ConditionsResponse

class ConditionsTreatedMapper {

    /**
     * One CareOptions per condition, in response order, built from name, description and id. No
     * conditions give an empty model.
     */
    fun mapToModel(conditionsTreatedList: ConditionsResponse): ConditionsTreatedListModel {
        val careOptionsModelList: MutableList<ConditionsTreatedListModel.CareOptions> = mutableListOf()

        for (conditionTreated in conditionsTreatedList.conditions) {
            careOptionsModelList.add(
                ConditionsTreatedListModel.CareOptions(
                    conditionTreated.name,
                    conditionTreated.description,
                    conditionTreated.id
                )
            )
        }
        return ConditionsTreatedListModel(careOptionsModelList)
    }
}
