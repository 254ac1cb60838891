/*
 * Maps one remote insurance search entry to the domain SearchInsurances model, copying only its id
 * and name.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.InsurancesEntity
import edu.ralritor.mobile.domain.model.SearchInsurances

class SearchInsurancesMapper {

    fun toSearchInsurances(insurancesEntity: InsurancesEntity): SearchInsurances {
        return SearchInsurances(
            id = insurancesEntity.id,
            name = insurancesEntity.name
        )
    }
}
