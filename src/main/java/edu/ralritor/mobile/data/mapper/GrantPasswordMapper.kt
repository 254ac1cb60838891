/*
 * Converts a remote grant-password response entity into the domain GrantPassword model. Token and
 * account fields are passed through as they are. The two patient identifier lists under
 * proxyAccessList are copied into new ArrayLists and wrapped in new PatientIds and ProxyAccessList
 * objects, so the domain result holds its own lists rather than the entity's.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.GrantPasswordEntity
import edu.ralritor.mobile.domain.model.GrantPassword
import edu.ralritor.mobile.domain.model.PatientIds
import edu.ralritor.mobile.domain.model.ProxyAccessList

class GrantPasswordMapper {

    fun toGrantPassword(grantPasswordEntity: GrantPasswordEntity): GrantPassword {
        // Elements are copied one by one in source order, and an empty source list gives an empty
        // list.
        val fhir = arrayListOf<String>()
        grantPasswordEntity.proxyAccessList.patientIds.fhir.forEach {
            fhir.add(it)
        }
        val epi = arrayListOf<String>()
        grantPasswordEntity.proxyAccessList.patientIds.epi.forEach {
            epi.add(it)
        }
        val patientIds = PatientIds(
            fhir = fhir,
            epi = epi
        )
        val proxyAccessList = ProxyAccessList(
            patientIds = patientIds
        )
        return GrantPassword(
            accessToken = grantPasswordEntity.accessToken,
            expiresIn = grantPasswordEntity.expiresIn,
            refreshToken = grantPasswordEntity.refreshToken,
            tokenType = grantPasswordEntity.tokenType,
            patient = grantPasswordEntity.patient,
            epiId = grantPasswordEntity.epiId,
            webAccountId = grantPasswordEntity.webAccountId,
            name = grantPasswordEntity.name,
            isNonPatient = grantPasswordEntity.isNonPatient,
            proxyAccessList = proxyAccessList
        )
    }
}
