/*
 * Turns a sign-up-by-access-code response entity into the domain SignUpByAccessCode. The single
 * method first rebuilds the two nested collections as fresh lists in input order: the patient ids,
 * and the addresses together with their contacts. It then reads the scalar patient fields and the
 * name components and passes everything positionally to the domain constructor. No state is kept
 * between calls, so one instance can be reused.
 */
package edu.ralritor.mobile.data.mapper.signupusingcode

import edu.ralritor.mobile.data.remote.model.signupusingcode.SignUpByAccessCodeEntity
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode.Address as Address2
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode.ContactInfo
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode.PatientIdsInfo
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode.PatientNameComponents

/**
 * Mapper to convert between [SignUpByAccessCode] and [SignUpByAccessCodeEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SignUpByAccessCodeMapper {
    /**
     * Convert [SignUpByAccessCodeEntity] to [SignUpByAccessCode]
     *
     * @param signUpByAccessCodeEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapSignUpByAccessCode(signUpByAccessCodeEntity: SignUpByAccessCodeEntity): SignUpByAccessCode {

        // Holds one PatientIdsInfo per entity id entry, in the same order as the entity list; an
        // empty entity list yields an empty list.
        val patientIdsInfo = ArrayList<PatientIdsInfo>()
        val address2s = ArrayList<Address2>()
        for (patientIdsInfoEntity in signUpByAccessCodeEntity.patientIdInfo) {
            val patientIdsInfo1 = PatientIdsInfo(
                patientIdsInfoEntity.patientId,
                patientIdsInfoEntity.patientIdType
            )
            patientIdsInfo.add(patientIdsInfo1)
        }


        for (address2Entity in signUpByAccessCodeEntity.patientAddresses) {
            // A new contact list is made for each address so that contacts of one address never
            // end up in another; for example, addresses with three and zero contacts map to
            // Address2 objects holding three and zero ContactInfo items.
            val contactInfos = ArrayList<ContactInfo>()
            for (contactInfoEntity in address2Entity.contacts) {
                val contactInfo = ContactInfo(
                    contactInfoEntity.contactType,
                    contactInfoEntity.contactNumber
                )
                contactInfos.add(contactInfo)
            }
            // The address fields are passed by position: type, street, city, country, state, zip
            // code, email, contacts. This order has to match the Address2 constructor.
            val address2 = Address2(
                address2Entity.addressType,
                address2Entity.street,
                address2Entity.city,
                address2Entity.country,
                address2Entity.state,
                address2Entity.zipCode,
                address2Entity.email,
                contactInfos
            )
            address2s.add(address2)
        }


        val patientName = signUpByAccessCodeEntity.patientName
        val patientSSN = signUpByAccessCodeEntity.patientSSN
        val patientGender = signUpByAccessCodeEntity.patientGender
        val patientDOB = signUpByAccessCodeEntity.patientDOB
        val patientStatus = signUpByAccessCodeEntity.patientStatus
        val patientMaritalStatus = signUpByAccessCodeEntity.patientMaritalStatus
        val homeDeployment = signUpByAccessCodeEntity.homeDeployment
        val patientNameComponents = PatientNameComponents(
            signUpByAccessCodeEntity.patientNameComponents.firstName,
            signUpByAccessCodeEntity.patientNameComponents.lastName
        )

        // Arguments are positional, so the date of birth goes before gender here even though the
        // two were read in the opposite order above; moving these lines changes which value lands
        // in which field.
        return SignUpByAccessCode(
            patientName,
            patientSSN,
            patientDOB,
            patientGender,
            patientStatus,
            patientMaritalStatus,
            homeDeployment,
            patientIdsInfo,
            address2s,
            patientNameComponents
        )
    }
}
