/*
 * Copies a specialty's id and name into the list model the adapter shows.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.SpecialtyListInfo

class SpecialtyListModelMapper {

    fun toListModel(info: SpecialtyListInfo) =
        SCSpecialtyListModel(info.specialtyId, info.specialtyName)
}
