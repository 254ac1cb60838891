/*
 * Rebuilds a remote PatientDemographicsEntity as the domain PatientDemographics, copying each
 * nested list into a new domain list. The single method builds one local value per top-level
 * field, each in its own run block, and then passes them all positionally to the constructor.
 * Every nested list except extension and each extension's coding is read with a safe call, so a
 * missing list becomes an empty domain list rather than null. Of the parts built here, only
 * marital status can end up null.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.PatientDemographicsEntity
import edu.ralritor.mobile.domain.model.PatientDemographics

class PatientDemographicsMapper {
    fun toDomain(patientDemographicsEntity: PatientDemographicsEntity): PatientDemographics {
        // extension and each valueCodeableConcept's coding are iterated without safe calls, so
        // this mapper expects them present; an empty extension list simply yields no extensions.
        val extensions = run {
            val list = mutableListOf<PatientDemographics.Extension>()
            patientDemographicsEntity.extension.forEach {
                val coding = run {
                    val codingList = mutableListOf<PatientDemographics.Coding>()
                    // Each coding keeps its system, code and display; for example, an extension
                    // with two codings gives a ValueCodeableConcept with two Coding items plus the
                    // entity's text.
                    it.valueCodeableConcept.coding.forEach { coding ->
                        codingList.add(
                            PatientDemographics.Coding(
                                system = coding.system,
                                code = coding.code,
                                display = coding.display
                            )
                        )
                    }
                    codingList
                }
                val valueCodeableConcept = PatientDemographics.ValueCodeableConcept(
                    coding = coding,
                    text = it.valueCodeableConcept.text
                )
                list.add(
                    PatientDemographics.Extension(
                        url = it.url,
                        valueCodeableConcept = valueCodeableConcept
                    )
                )
            }
            list
        }
        val identifiers = run {
            val list = mutableListOf<PatientDemographics.Identifier>()
            // A null identifier list gives an empty list, and within each identifier a null
            // extension list gives an empty IdentifierExtension list, so Identifier.extension is
            // never null.
            patientDemographicsEntity.identifier?.forEach {
                val identifierExtensions = run {
                    val extensionList = mutableListOf<PatientDemographics.IdentifierExtension>()
                    it.extension?.forEach { extension ->
                        extensionList.add(
                            PatientDemographics.IdentifierExtension(
                                url = extension.url,
                                valueString = extension.valueString
                            )
                        )
                    }
                    extensionList
                }
                list.add(
                    PatientDemographics.Identifier(
                        use = it.use,
                        system = it.system,
                        value = it.value,
                        extension = identifierExtensions
                    )
                )
            }
            list
        }
        val names = run {
            val list = mutableListOf<PatientDemographics.Name>()
            patientDemographicsEntity.name?.forEach {
                // family and given are collected into new lists for each name, and each stays
                // empty when the entity's list is null; for example, a name with two given names
                // and no family gives a two-item given list and an empty family list.
                val families = mutableListOf<String>()
                val given = mutableListOf<String>()
                it.family?.forEach { family -> families.add(family) }
                it.given?.forEach { givenName -> given.add(givenName) }
                list.add(
                    PatientDemographics.Name(
                        use = it.use,
                        text = it.text,
                        family = families,
                        given = given
                    )
                )
            }
            list
        }
        val telecoms = run {
            val list = mutableListOf<PatientDemographics.Telecom>()
            // Telecom entries keep system, value and use; a null telecom list gives an empty list.
            patientDemographicsEntity.telecom?.forEach {
                list.add(
                    PatientDemographics.Telecom(
                        system = it.system,
                        value = it.value,
                        use = it.use
                    )
                )
            }
            list
        }
        val addresses = run {
            val list = mutableListOf<PatientDemographics.Address>()
            // Each address's line list is copied the same way and is empty when null, while use,
            // city, state, postalCode and country pass through unchanged.
            patientDemographicsEntity.address?.forEach { address ->
                val line = run {
                    val addressLines = mutableListOf<String>()
                    address.line?.forEach { line ->
                        addressLines.add(line)
                    }
                    addressLines
                }
                list.add(
                    PatientDemographics.Address(
                        use = address.use,
                        line = line,
                        city = address.city,
                        state = address.state,
                        postalCode = address.postalCode,
                        country = address.country
                    )
                )
            }
            list
        }
        val careProviders = run {
            val list = mutableListOf<PatientDemographics.CareProvider>()
            // Care providers keep their reference and display; a null list gives an empty one.
            patientDemographicsEntity.careProvider?.forEach {
                list.add(
                    PatientDemographics.CareProvider(
                        reference = it.reference,
                        display = it.display
                    )
                )
            }
            list
        }
        // Unlike the lists, a null marital status stays null; otherwise only its text is carried
        // over.
        val maritalStatus = patientDemographicsEntity.maritalStatus?.let {
            PatientDemographics.MaritalStatus(text = it.text)
        }
        // The arguments are positional, so their order must follow the PatientDemographics
        // constructor: extensions, identifiers, active, names, telecoms, gender, birthDate,
        // deceasedBoolean, addresses, careProviders, maritalStatus.
        return PatientDemographics(
            extensions,
            identifiers,
            patientDemographicsEntity.active,
            names,
            telecoms,
            patientDemographicsEntity.gender,
            patientDemographicsEntity.birthDate,
            patientDemographicsEntity.deceasedBoolean,
            addresses,
            careProviders,
            maritalStatus
        )
    }
}
