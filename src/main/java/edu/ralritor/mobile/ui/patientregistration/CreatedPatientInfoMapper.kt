/*
 * Builds a CreatedPatientInfoModel from one of two sources: a domain CreatedPatientInfo, or the
 * model from the sign-up-by-access-code flow. Both paths gather phones and patient ids into new
 * lists, wrap the name and address in the nested model types, and then call the model constructor.
 * The domain path tolerates a missing name, address, phone list or id list by passing nulls or
 * empty lists. The access-code path needs a non-null input with at least one address, and it reads
 * only the first address.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.CreatedPatientInfo
import edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeModel

class CreatedPatientInfoMapper {

    /**
     * A null name or address becomes null model fields rather than an error, and a missing phone
     * or id list becomes an empty list.
     */
    fun toCreatedPatientInfoModel(createdPatientInfo: CreatedPatientInfo): CreatedPatientInfoModel {
        val createdPatientInfoModelNamePO = CreatedPatientInfoModel.Name(
                createdPatientInfo.name?.firstName,
                createdPatientInfo.name?.lastName
        )

        val createdPatientInfoPhonePOList = mutableListOf<CreatedPatientInfoModel.Phone>()
        // Phones are read from inside the address, so a null address also leaves the phone list
        // empty.
        createdPatientInfo.address?.phones?.forEach {
            val createdPatientInfoPhonePO = CreatedPatientInfoModel.Phone(
                    it.type,
                    it.number
            )
            createdPatientInfoPhonePOList.add(createdPatientInfoPhonePO)
        }

        val createdPatientInfoModelAddressPO = CreatedPatientInfoModel.Address(
                createdPatientInfo.address?.street,
                createdPatientInfo.address?.city,
                createdPatientInfo.address?.state,
                createdPatientInfo.address?.zipCode,
                createdPatientInfo.address?.email,
                createdPatientInfo.address?.streetLine2,
                createdPatientInfoPhonePOList
        )

        val createdPatientInfoPatientIdsPOList = mutableListOf<CreatedPatientInfoModel.PatientIds>()
        // Ids keep their incoming order, and duplicates are copied as they come.
        createdPatientInfo.patientIds?.forEach {
            val createdPatientInfoPatientIdsPO = CreatedPatientInfoModel.PatientIds(
                    it.id,
                    it.type
            )
            createdPatientInfoPatientIdsPOList.add(createdPatientInfoPatientIdsPO)
        }

        return CreatedPatientInfoModel(
                createdPatientInfo.responseCode,
                createdPatientInfo.ssn,
                createdPatientInfo.dob,
                createdPatientInfo.gender,
                createdPatientInfoPatientIdsPOList,
                createdPatientInfoModelNamePO,
                createdPatientInfoModelAddressPO
        )
    }

    /**
     * The parameter is nullable, but a null input reaches the non-null assertion on
     * patientAddresses below and throws there.
     */
    fun fromSignUpCode(signUpAccessCode: SignUpByAccessCodeModel?): CreatedPatientInfoModel {
         var createdPatientInfoModel : CreatedPatientInfoModel

        val createdPatientInfoPatientIdsPOList = mutableListOf<CreatedPatientInfoModel.PatientIds>()
        // A null input or a null id list leaves the id list empty at this point.
        signUpAccessCode?.patientIdInfo?.forEach {
            val id: String =it.patientId
            val type: String =it.patientIdType
             val createdPatientInfoPatientIdsPO = CreatedPatientInfoModel.PatientIds(id,type)
             createdPatientInfoPatientIdsPOList.add(createdPatientInfoPatientIdsPO)
         }
        // The name is read through safe calls, so a null name component gives a null first name
        // and a null last name.
        val name = CreatedPatientInfoModel.Name(signUpAccessCode?.patientNameComponents?.firstName,signUpAccessCode?.patientNameComponents?.lastName)

        var createdPatientInfoPhonePOList = mutableListOf<CreatedPatientInfoModel.Phone>()
        // Only the first address is used, and an empty address list throws
        // IndexOutOfBoundsException here.
        for (phoneEntry in signUpAccessCode!!.patientAddresses.get(0).contacts) {
            val createdPatientInfoModelPhoneNamePO = CreatedPatientInfoModel.Phone(phoneEntry.contactType, phoneEntry.contactNumber)
            createdPatientInfoPhonePOList.add(createdPatientInfoModelPhoneNamePO)
        }
        // The second street line is always passed as null on this path.
        val address  = CreatedPatientInfoModel.Address( signUpAccessCode.patientAddresses.get(0).street,
                signUpAccessCode.patientAddresses.get(0).city,
                signUpAccessCode.patientAddresses.get(0).state,
                signUpAccessCode.patientAddresses.get(0).zipCode,
                signUpAccessCode.patientAddresses.get(0).email,
                null,
                createdPatientInfoPhonePOList)

         // The response code is fixed at 0, and the result is marked as coming from the activation-code screen.
         createdPatientInfoModel = CreatedPatientInfoModel(0,
                 signUpAccessCode.patientSSN,
                 signUpAccessCode.patientDOB,
                 signUpAccessCode.patientGender,
                 createdPatientInfoPatientIdsPOList,
                 name,
                 address,isFromSignUpWithActivationCodeScreen = true )
         return createdPatientInfoModel
     }

}
