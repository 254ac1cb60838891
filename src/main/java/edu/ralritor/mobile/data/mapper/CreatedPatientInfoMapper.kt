/*
 * Turns the Retrofit response for a created patient into a domain CreatedPatientInfo that always
 * carries the HTTP status code. When the response has a body, its name, its address with phones
 * and its patient IDs are rebuilt as domain objects. Without a body, every field except the code
 * is null.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.CreatedPatientInfoEntity
import edu.ralritor.mobile.domain.model.CreatedPatientInfo
import retrofit2.Response

class CreatedPatientInfoMapper {
    fun toDomain(createdPatientInfoResponse: Response<CreatedPatientInfoEntity>): CreatedPatientInfo {
        // The status code is read before the body is checked, so it reaches the result on both
        // branches, error responses included.
        val code = createdPatientInfoResponse.code()
        // Retrofit's body() is null for unsuccessful responses, which sends those to the else
        // branch.
        val createdPatientInfoEntity = createdPatientInfoResponse.body()
        return if (createdPatientInfoEntity != null) {
            val name = CreatedPatientInfo.Name(
                firstName = createdPatientInfoEntity.name.firstName,
                lastName = createdPatientInfoEntity.name.lastName
            )
            val address = run {
                val phoneList = mutableListOf<CreatedPatientInfo.Phone>().apply {
                    // phones may be null on the entity; the safe call then leaves phoneList empty
                    // rather than null, so the domain address always gets a list.
                    createdPatientInfoEntity.address.phones?.forEach { phone ->
                        add(
                            CreatedPatientInfo.Phone(
                                type = phone.type,
                                number = phone.number
                            )
                        )
                    }
                }
                CreatedPatientInfo.Address(
                    street = createdPatientInfoEntity.address.street,
                    city = createdPatientInfoEntity.address.city,
                    state = createdPatientInfoEntity.address.state,
                    zipCode = createdPatientInfoEntity.address.zipCode,
                    email = createdPatientInfoEntity.address.email,
                    streetLine2 = createdPatientInfoEntity.address.streetLine2,
                    phones = phoneList
                )
            }
            val patientIds = run {
                val idList = mutableListOf<CreatedPatientInfo.PatientIds>().apply {
                    // Unlike phones, patientIds is read without a safe call, and each entry keeps
                    // its id and type in order.
                    createdPatientInfoEntity.patientIds.forEach { ids ->
                        add(
                            CreatedPatientInfo.PatientIds(
                                id = ids.id,
                                type = ids.type
                            )
                        )
                    }
                }
                idList
            }
            // The arguments are positional and must follow the CreatedPatientInfo constructor
            // order: code, ssn, dob, gender, patientIds, name, address.
            CreatedPatientInfo(
                code,
                createdPatientInfoEntity.ssn,
                createdPatientInfoEntity.dob,
                createdPatientInfoEntity.gender,
                patientIds,
                name,
                address
            )
        } else {
            // With no body, only the status is known; for example, a 400 response gives a
            // CreatedPatientInfo holding 400 and six nulls.
            CreatedPatientInfo(code, null, null, null, null, null, null)
        }
    }

}
