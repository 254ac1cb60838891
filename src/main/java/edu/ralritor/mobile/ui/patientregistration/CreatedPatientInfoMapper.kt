package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.CreatedPatientInfo
import edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeModel

class CreatedPatientInfoMapper {

    /**
     * A null name, address or id list gives null fields or empty lists, never a null Name or
     * Address object.
     */
    fun toCreatedPatientInfoModel(createdPatientInfo: CreatedPatientInfo): CreatedPatientInfoModel {
        val createdPatientInfoModelNamePO = CreatedPatientInfoModel.Name(
                createdPatientInfo.name?.firstName,
                createdPatientInfo.name?.lastName
        )

        val createdPatientInfoPhonePOList = mutableListOf<CreatedPatientInfoModel.Phone>()
        // Phones are read from the address, so with no address the phone list stays empty.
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
     * Needs a non-null input with at least one address: the !! throws on null, and get(0) throws
     * on an empty address list. Only the first address and its phones are used.
     */
    fun fromSignUpCode(signUpAccessCode: SignUpByAccessCodeModel?): CreatedPatientInfoModel {
         var createdPatientInfoModel : CreatedPatientInfoModel

        val createdPatientInfoPatientIdsPOList = mutableListOf<CreatedPatientInfoModel.PatientIds>()
        signUpAccessCode?.patientIds?.forEach {
            val id: String =it.id
            val type: String =it.type
             val createdPatientInfoPatientIdsPO = CreatedPatientInfoModel.PatientIds(id,type)
             createdPatientInfoPatientIdsPOList.add(createdPatientInfoPatientIdsPO)
         }
        val name = CreatedPatientInfoModel.Name(signUpAccessCode?.patientName?.firstName,signUpAccessCode?.patientName?.lastName)

        var createdPatientInfoPhonePOList = mutableListOf<CreatedPatientInfoModel.Phone>()
        for (phoneEntry in signUpAccessCode!!.addresses.get(0).phones) {
            val createdPatientInfoModelPhoneNamePO = CreatedPatientInfoModel.Phone(phoneEntry.type, phoneEntry.number)
            createdPatientInfoPhonePOList.add(createdPatientInfoModelPhoneNamePO)
        }
        val address  = CreatedPatientInfoModel.Address( signUpAccessCode.addresses.get(0).street,
                signUpAccessCode.addresses.get(0).city,
                signUpAccessCode.addresses.get(0).state,
                signUpAccessCode.addresses.get(0).streetLine2,
                signUpAccessCode.addresses.get(0).zipCode,
                signUpAccessCode.addresses.get(0).street,
                createdPatientInfoPhonePOList)

         // The response code is fixed at 0, and the result is marked as an imported user.
         createdPatientInfoModel = CreatedPatientInfoModel(0,
                 signUpAccessCode.ssn,
                 signUpAccessCode.dob,
                 signUpAccessCode.gender,
                 createdPatientInfoPatientIdsPOList,
                 name,
                 address,isImportedUser = true )
         return createdPatientInfoModel
     }

}
