/*
 * Converts a remote provider-directory search into ProviderSearch. Each remote provider becomes a
 * DirectoryProvider with its Name and Address list, and the response order is kept.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ProviderSearchEntity
import edu.ralritor.mobile.domain.model.ProviderSearch
import edu.ralritor.mobile.domain.model.DirectoryProvider
import edu.ralritor.mobile.domain.model.DirectoryProvider.Address
import edu.ralritor.mobile.domain.model.DirectoryProvider.Name

class ProviderSearchMapper {
    fun toProviderSearchResult(providerSearchEntity: ProviderSearchEntity): ProviderSearch{
        val providerSearchResult = ArrayList<DirectoryProvider>()
        // totalRecords comes straight from the response, so it is not derived from the size of the
        // mapped list and need not equal it.
        val totalRecords = providerSearchEntity.totalRecords
        providerSearchEntity.providerRemotes.forEach {
            val addresses = ArrayList<Address>()
            it.addresses?.forEach { addressRemote ->
                val address = Address(
                    address1 = addressRemote.address1,
                    address2 = addressRemote.address2,
                    city = addressRemote.city,
                    fax = addressRemote.fax,
                    phone = addressRemote.phone ?: "",
                    state = addressRemote.state ?: "",
                    zipCode = addressRemote.zipCode ?: "",
                )
                addresses.add(address)
            }
            val name = Name(
                displayName = it.name.displayName,
                firstName = it.name.firstName,
                lastName = it.name.lastName,
                middleName = it.name.middleName,
                suffix = it.name.suffix,
            )
           // The name is read without a safe call, while insuranceplans and language are handed
           // over without conversion.
           val provider = DirectoryProvider(
                clinicalArea = it.clinicalArea,
                gender = it.gender,
                hasScheduling = it.hasScheduling,
                insuranceplans = it.insuranceplans,
                language = it.language,
                npi = it.npi,
                photoUrl = it.photoUrl,
                name = name,
                addresses = addresses
            )
            providerSearchResult.add(provider)
        }
       return ProviderSearch(providerSearchResult, totalRecords)
    }
}
