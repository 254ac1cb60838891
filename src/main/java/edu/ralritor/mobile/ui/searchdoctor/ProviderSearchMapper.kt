/*
 * Converts a domain provider search result into the UI-side ProviderSearchModel. It keeps the
 * total record count and maps each DirectoryProvider into a ProviderModel.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.ProviderSearch

class ProviderSearchMapper {

    fun toProviderSearchModel(providerSearch: ProviderSearch): ProviderSearchModel {
        return ProviderSearchModel(
            toProviderModels(providerSearch.providers),
            providerSearch.totalRecords
        )
    }

    /**
     * Most fields are copied straight across. Statistics always start as an empty mutable list,
     * and isOnEpicSlot always starts false. Null addresses become an empty list. Inside the
     * address lambda, it refers to the domain address and not to the provider.
     */
    fun toProviderModels(providers: List<edu.ralritor.mobile.domain.model.DirectoryProvider>): List<ProviderModel> {
        return providers.map { it ->
            ProviderModel(
                clinicalArea = it.clinicalArea,
                gender = it.gender,
                hasScheduling = it.hasScheduling,
                insuranceplans = it.insuranceplans,
                language = it.language,
                npi = it.npi,
                photoUrl = it.photoUrl,
                name = ProviderModel.Name(
                    displayName = it.name.displayName,
                    firstName =  it.name.firstName,
                    lastName = it.name.lastName,
                    middleName = it.name.middleName,
                    suffix = it.name.suffix
                ),
                statistics = mutableListOf(),
                addresses = it.addresses?.map{

                    ProviderModel.Address(
                        it.address1,
                        it.address2,
                        it.city,
                        it.fax,
                        it.phone ?: "",
                        it.state ?: "",
                        it.zipCode ?: ""
                    )
                } ?: listOf(),
                isOnEpicSlot = false
            )
        }
    }

}
