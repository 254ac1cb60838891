/*
 * Submits a PatientInfo by passing it unchanged to the repository's submitPatientInfo and
 * returning its result.
 */
package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientInfo
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientSearchInteractor(private val repository: AppRepository) {

    fun run(parameter: PatientInfo) = repository.submitPatientInfo(parameter)
}
