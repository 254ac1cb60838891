/*
 * Converts a domain SymptomsList into the UI SymptomsListModel, copying each symptom's id and name
 * and turning every keyword into its toString form, in the same order.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.SymptomsList

class SymptomsListMapper {

    fun toSymptomsListModel(symptomsList: SymptomsList): SymptomsListModel {
        return SymptomsListModel(symptomsList.symptomsList.map {
            SymptomsListModel.Symptoms(
                it.id,
                it.name,
                it.keywords.map { keyword -> keyword.toString() }
            )
        })
    }
}
