/*
 * Submits a PatientInfoForQuestions by forwarding it unchanged to submitPatientInfoForQuestions;
 * the return type is whatever that repository method declares.
 */
package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientInfoForQuestions
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientSummaryInteractor(private val repository: AppRepository) {

    fun run(parameter: PatientInfoForQuestions) = repository.submitPatientInfoForQuestions(parameter)
}
