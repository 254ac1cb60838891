/*
 * Copies a remote ProvidersEntity into a SearchProviders, keeping first name, last name, NPI and
 * clinical area unchanged.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ProvidersEntity
import edu.ralritor.mobile.domain.model.SearchProviders

class SearchProvidersMapper {
    fun toSearchProviders(providersEntity: ProvidersEntity):SearchProviders{
        return SearchProviders(firstName = providersEntity.firstName,
        lastName = providersEntity.lastName,
         npi = providersEntity.npi,
        clinicalArea = providersEntity.clinicalArea)
    }
}
