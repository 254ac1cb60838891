package edu.ralritor.mobile.data.mapper.signupusingcode

import edu.ralritor.mobile.data.remote.model.signupusingcode.SignUpByAccessCodeParamsEntity
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCodeParams

/**
 * Mapper to convert between [SignUpByAccessCodeParams] and [SignUpByAccessCodeParamsEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SignUpByAccessCodeParamsMapper {
    /**
     * Convert [SignUpByAccessCodeParams] to [SignUpByAccessCodeParamsEntity]
     *
     * @param signUpByAccessCodeParams Model for domain layer
     * @return Entity for data layer
     */
    fun mapSignUpByAccessCodeParams(signUpByAccessCodeParams: SignUpByAccessCodeParams): SignUpByAccessCodeParamsEntity {
        // This maps domain to data, building the request entity. The four values are positional:
        // access code, return id type, date of birth, zip code.
        return SignUpByAccessCodeParamsEntity(
            signUpByAccessCodeParams.accessCode,
            signUpByAccessCodeParams.returnPatientIdType,
            signUpByAccessCodeParams.dateOfBirth,
            signUpByAccessCodeParams.zipCode
        )
    }
}
