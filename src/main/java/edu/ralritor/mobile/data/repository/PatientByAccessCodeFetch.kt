/*
 * Looks up a patient by sign-up access code: given a token it builds headers, maps the stored
 * SignUpByAccessCodeParams to the request body and maps the API reply to SignUpByAccessCode
 * through SignUpAccessCodeToSingle.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.signupusingcode.SignUpByAccessCodeParamsMapper
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCodeParams
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode
import io.reactivex.Single

internal class PatientByAccessCodeFetch(private val tokenRepository: TokenRepository, private val careRepository: CareRepository, private val signUpByAccessCodeParams: SignUpByAccessCodeParams) : (String) -> Single<SignUpByAccessCode> {
    override fun invoke(token: String): Single<SignUpByAccessCode> {
        return fetch(token)
    }

    private fun fetch(token: String): Single<SignUpByAccessCode> {
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        // Unlike CityStateCountyFetch, NewsFetch, PatientAppointmentsFetch and
        // SecurityQuestionsFetch, this request also sets a content-type header from the
        // application_json resource. Like authorization, it is written after the common headers
        // and overrides any same-named entry.
        headers[tokenRepository.context.getString(R.string.content_type)] = tokenRepository.context.getString(R.string.application_json)
        return careRepository.api.getPatientByAccessCode(SignUpByAccessCodeParamsMapper().mapSignUpByAccessCodeParams(signUpByAccessCodeParams), headers).flatMap(SignUpAccessCodeToSingle)
    }
}
