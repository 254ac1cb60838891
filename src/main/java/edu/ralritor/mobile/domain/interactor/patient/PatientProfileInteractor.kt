/*
 * Submits an AnswerInfo by handing it unchanged to the repository's submitAnswerInfo and returning
 * that call's result.
 */
package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.AnswerInfo
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientProfileInteractor(private val repository: AppRepository) {

    fun run(parameter: AnswerInfo) = repository.submitAnswerInfo(parameter)
}
