/*
 * Converts a SymptomsListEntity into the domain SymptomsList, one Symptoms per entry with id, name
 * and keywords, keeping entity order.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.SymptomsListEntity
import edu.ralritor.mobile.domain.model.carefinder.SymptomsList

class SymptomsMapper {
    fun toSymptoms(
        symptomsEntity: SymptomsListEntity
    ): SymptomsList {
        val symptoms = arrayListOf<SymptomsList.Symptoms>()
        // keywords is assigned as-is; an empty symptomsList gives an empty SymptomsList.
        symptomsEntity.symptomsList.forEach { symptom ->
            symptoms.add(
                SymptomsList.Symptoms(
                    id = symptom.id,
                    name = symptom.name,
                    keywords = symptom.keywords
                )
            )
        }

        return SymptomsList(
            symptomsList = symptoms
        )
    }
}
