/*
 * Converts a domain ConditionsTreatedList into the UI ConditionsTreatedListModel, one CareOptions
 * per source entry in the same order. Each keeps its id and name and turns every available service
 * into its toString text, and an empty source list yields an empty model.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.ConditionsTreatedList

class ConditionsTreatedMapper {

    fun mapToModel(conditionsTreatedList: ConditionsTreatedList): ConditionsTreatedListModel {
        val careOptionsModelList: MutableList<ConditionsTreatedListModel.CareOptions> = mutableListOf()

        for (conditionTreated in conditionsTreatedList.careOptionsList) {
            careOptionsModelList.add(
                ConditionsTreatedListModel.CareOptions(
                    conditionTreated.id,
                    conditionTreated.name,
                    conditionTreated.availableServices.map { it.toString() }
                )
            )
        }
        return ConditionsTreatedListModel(careOptionsModelList)
    }
}
