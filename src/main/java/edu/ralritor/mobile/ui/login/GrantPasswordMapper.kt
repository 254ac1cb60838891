/*
 * Turns a domain GrantPassword into the UI GrantPasswordModel by copying the token, patient, name
 * and epiId strings and rebuilding the nested proxy access id lists.
 */
package edu.ralritor.mobile.ui.login

import edu.ralritor.mobile.domain.model.GrantPassword

class GrantPasswordMapper {

    fun toGrantPasswordModel(grantPassword: GrantPassword): GrantPasswordModel {
        // Each list is copied item by item into a new list in the same order, and an empty source
        // list gives an empty list.
        val fhirIds = mutableListOf<String>()
        grantPassword.proxyAccessList.patientIds.fhir.forEach { fhirIds.add(it) }

        val epiIds = mutableListOf<String>()
        grantPassword.proxyAccessList.patientIds.epi.forEach { epiIds.add(it) }

        val patientIds = PatientIds(
            fhir = fhirIds,
            epi = epiIds
        )

        val proxyAccessList = ProxyAccessList(patientIds)

        return GrantPasswordModel(
            accessToken = grantPassword.accessToken,
            patient = grantPassword.patient,
            name = grantPassword.name,
            epiId = grantPassword.epiId,
            proxyAccessList
        )
    }
}
