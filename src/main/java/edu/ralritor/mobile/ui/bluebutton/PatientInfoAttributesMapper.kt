/*
 * Copies a domain PatientInfoAttributes into the UI-layer PatientInfoAttributesModel field by
 * field. Each nested list is rebuilt as a new ArrayList of UI types in the same order, and scalar
 * fields pass through as they are.
 */
package edu.ralritor.mobile.ui.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.PatientInfoAttributes

class PatientInfoAttributesMapper {
    fun toAttributesModel(patientInfo: PatientInfoAttributes): PatientInfoAttributesModel {
        val resourceType = patientInfo.resourceType
        val id = patientInfo.id

        val extensions = arrayListOf<Extension>()
        patientInfo.extension.forEach { ext ->
            val url = ext.url
            // A null valueCoding still produces a ValueCoding, with system, code and display all
            // null.
            val valueCoding = ValueCoding(ext.valueCoding?.system, ext.valueCoding?.code, ext.valueCoding?.display)
            extensions.add(Extension(url, valueCoding))
        }

        val identifiers = arrayListOf<Identifier>()
        patientInfo.identifier.forEach { ident ->
            identifiers.add(Identifier(ident.system, ident.value))
        }

        val names = arrayListOf<Name>()
        patientInfo.name.forEach { name ->
            val given = arrayListOf<String>()
            // Copies the given names into a new list instead of sharing the domain list.
            name.given.forEach { g ->
                given.add(g)
            }
            names.add(Name(name.use, name.family, given))
        }

        val gender = patientInfo.gender
        val birthDate = patientInfo.birthDate

        val addresses = arrayListOf<Address>()
        // Carries only district, state and postalCode over to the UI Address.
        patientInfo.address.forEach { addr ->
            addresses.add(Address(addr.district, addr.state, addr.postalCode))
        }

        return PatientInfoAttributesModel(
            resourceType = resourceType,
            id = id,
            extension = extensions,
            identifier = identifiers,
            name = names,
            gender = gender,
            birthDate = birthDate,
            address = addresses
        )
    }
}
