/*
 * Builds the remote PatientInfoEntity from a domain PatientInfo, rebuilding the nested name and
 * the address with its phones as entity types.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.PatientInfoEntity
import edu.ralritor.mobile.domain.model.PatientInfo

class PatientInfoMapper {
    fun toEntity(patientInfo: PatientInfo): PatientInfoEntity {
        val name = PatientInfoEntity.Name(
            firstName = patientInfo.name.firstName,
            lastName = patientInfo.name.lastName
        )
        val address = run {
            // A null domain phones list gives an empty entity list, so the entity address always
            // receives a list; otherwise each phone keeps its number and type, in order.
            val phones = run {
                val list = mutableListOf<PatientInfoEntity.Phone>()
                patientInfo.address.phones?.forEach { phone ->
                    list.add(
                        PatientInfoEntity.Phone(
                            number = phone.number,
                            type = phone.type
                        )
                    )
                }
                list
            }
            // The street, city, state, zip code, email and second street line are copied
            // unchanged.
            PatientInfoEntity.Address(
                street = patientInfo.address.street,
                city = patientInfo.address.city,
                state = patientInfo.address.state,
                zipCode = patientInfo.address.zipCode,
                email = patientInfo.address.email,
                streetLine2 = patientInfo.address.streetLine2,
                phones = phones
            )
        }
        // ssn, dob and gender pass through as they are; name and address are the entity objects
        // built above.
        return PatientInfoEntity(
            ssn = patientInfo.ssn,
            dob = patientInfo.dob,
            gender = patientInfo.gender,
            name = name,
            address = address
        )
    }
}
