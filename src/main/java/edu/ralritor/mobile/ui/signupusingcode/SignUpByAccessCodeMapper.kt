/*
 * Copies a domain sign-up result into the UI model. Patient ids and addresses are rebuilt element
 * by element into fresh lists, each address with its own contact list, and the scalar fields and
 * name components are then passed straight through; empty source lists yield empty lists.
 */
package edu.ralritor.mobile.ui.signupusingcode

import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode

class SignUpByAccessCodeMapper {
    fun toSignUpAccessCodeModel(signUpByAccessCode: SignUpByAccessCode): SignUpByAccessCodeModel {
        val patientIdInfo = arrayListOf<SignUpByAccessCodeModel.PatientIdsInfo>()
        val patientAddresses = arrayListOf<SignUpByAccessCodeModel.Address>()

        for (patientId in signUpByAccessCode.patientIdInfo) {
            patientIdInfo.add(
                SignUpByAccessCodeModel.PatientIdsInfo(
                    patientId.patientId,
                    patientId.patientIdType
                )
            )
        }

        for (address in signUpByAccessCode.patientAddresses) {
            // A new list per address keeps contacts from one address out of the next; an address
            // with two contacts gives an Address whose contacts list has two entries.
            val contacts2 = arrayListOf<SignUpByAccessCodeModel.ContactInfo>()
            for (contact in address.contacts) {
                contacts2.add(
                    SignUpByAccessCodeModel.ContactInfo(
                        contact.contactType,
                        contact.contactNumber
                    )
                )
            }
            val patientAddress = SignUpByAccessCodeModel.Address(
                address.addressType,
                address.street,
                address.city,
                address.country,
                address.state,
                address.zipCode,
                address.email,
                contacts2
            )
            patientAddresses.add(patientAddress)
        }

        val patientName = signUpByAccessCode.patientName
        val patientSSN = signUpByAccessCode.patientSSN
        val patientGender = signUpByAccessCode.patientGender
        val patientDOB = signUpByAccessCode.patientDOB
        val patientStatus = signUpByAccessCode.patientStatus
        val patientMaritalStatus = signUpByAccessCode.patientMaritalStatus
        val homeDeployment = signUpByAccessCode.homeDeployment
        val patientNameComponents = SignUpByAccessCodeModel.PatientNameComponents(
            signUpByAccessCode.patientNameComponents.firstName,
            signUpByAccessCode.patientNameComponents.lastName
        )

        // Arguments are positional, so they must follow the model's constructor order, where
        // patientDOB comes before patientGender even though the locals above read gender first.
        return SignUpByAccessCodeModel(patientName, patientSSN, patientDOB, patientGender, patientStatus, patientMaritalStatus, homeDeployment, patientIdInfo, patientAddresses, patientNameComponents)

    }
}
