/*
 * Maps the UI sign-up form to domain params positionally: access code, return id type, date of
 * birth, then zip code, matching the model's field order.
 */
package edu.ralritor.mobile.ui.signupusingcode

import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCodeParams

class SignUpByAccessCodeParamsMapper {

    fun toDomainParams(signUpByAccessCodeParamsModel: SignUpByAccessCodeParamsModel): SignUpByAccessCodeParams {
        return SignUpByAccessCodeParams(
            signUpByAccessCodeParamsModel.accessCode,
            signUpByAccessCodeParamsModel.returnPatientIdType,
            signUpByAccessCodeParamsModel.dateOfBirth,
            signUpByAccessCodeParamsModel.zipCode
        )
    }

}
