/*
 * Turns a remote ClinicalAreasEntity into a domain SearchClinicalAreas, moving the entity's id
 * into clinicalAreaId and keeping name.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ClinicalAreasEntity
import edu.ralritor.mobile.domain.model.SearchClinicalAreas

class ClinicalAreasMapper {
    fun toDomain(clinicalAreasEntity: ClinicalAreasEntity): SearchClinicalAreas {
        return SearchClinicalAreas(
            clinicalAreaId = clinicalAreasEntity.id,
            name = clinicalAreasEntity.name
        )
    }
}
