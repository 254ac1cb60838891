/*
 * Maps the patient-by-access-code response entity to the domain SignUpByAccessCode and wraps it in
 * a Single; PatientByAccessCodeFetch applies it to the API reply with flatMap.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode
import edu.ralritor.mobile.data.mapper.signupusingcode.SignUpByAccessCodeMapper
import edu.ralritor.mobile.data.remote.model.signupusingcode.SignUpByAccessCodeEntity
import io.reactivex.Single

object SignUpAccessCodeToSingle : (SignUpByAccessCodeEntity) -> Single<SignUpByAccessCode> {
    override fun invoke(signUpAccessCodeEntity: SignUpByAccessCodeEntity): Single<SignUpByAccessCode> {
        return Single.just(SignUpByAccessCodeMapper().mapSignUpByAccessCode(signUpAccessCodeEntity))
    }
}
