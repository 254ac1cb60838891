/*
 * Converts a patient info entity into PatientInfoAttributes by copying resourceType, id, gender
 * and birthDate directly. It rebuilds each list (extensions, identifiers, names, addresses) as a
 * new ArrayList in input order, so empty inputs give empty lists. Only selected fields survive:
 * addresses keep district, state and postalCode, and names keep use, family and given names.
 */
package edu.ralritor.mobile.data.mapper.bluebutton

import edu.ralritor.mobile.data.remote.model.bluebutton.PatientInfoAttributesEntity
import edu.ralritor.mobile.domain.model.bluebutton.PatientAddress
import edu.ralritor.mobile.domain.model.bluebutton.EobExtension
import edu.ralritor.mobile.domain.model.bluebutton.EobIdentifier
import edu.ralritor.mobile.domain.model.bluebutton.PatientName
import edu.ralritor.mobile.domain.model.bluebutton.PatientInfoAttributes
import edu.ralritor.mobile.domain.model.bluebutton.PatientExtensionValueCoding

class PatientInfoMapper {
    fun mapPatientInfo(patientInfoEntity: PatientInfoAttributesEntity): PatientInfoAttributes {
        val resourceType = patientInfoEntity.resourceType
        val eobId = patientInfoEntity.id
        val listEobExtension = ArrayList<EobExtension>()
        // A null valueCoding still yields a PatientExtensionValueCoding with system, code and display all null,
        // so no extension is ever dropped.
        for (extension in patientInfoEntity.extension) {
            listEobExtension.add(
                EobExtension(
                    url = extension.url,
                    valueCoding = PatientExtensionValueCoding(
                        system = extension.valueCoding?.system,
                        code = extension.valueCoding?.code,
                        display = extension.valueCoding?.display
                    )
                )
            )
        }
        val listEobIdentifier = ArrayList<EobIdentifier>()
        // Identifiers copy system and value, one per input element.
        for (identifier in patientInfoEntity.identifier) {
            listEobIdentifier.add(
                EobIdentifier(identifier.system, identifier.value)
            )
        }
        val listName = ArrayList<PatientName>()
        for (name in patientInfoEntity.name) {
            // Given names are copied into a fresh list for each name, so the result never shares
            // the entity's list.
            val listGiven = ArrayList<String>()
            for (given in name.given) {
                listGiven.add(given)
            }
            listName.add(
                PatientName(name.use, name.family, listGiven)
            )
        }
        val gender = patientInfoEntity.gender
        val birthDate = patientInfoEntity.birthDate
        val listAddress = ArrayList<PatientAddress>()
        // Every field of an address other than district, state and postalCode is dropped here.
        for (address in patientInfoEntity.address) {
            listAddress.add(
                PatientAddress(
                    address.district,
                    address.state,
                    address.postalCode
                )
            )
        }

        return PatientInfoAttributes(
            resourceType,
            eobId,
            listEobExtension,
            listEobIdentifier,
            listName,
            gender,
            birthDate,
            listAddress
        )
    }
}
