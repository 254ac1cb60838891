/*
 * Takes an AppRepository at construction and keeps it in a private field.
 */
package edu.ralritor.mobile.domain.interactor.patienttracking

import edu.ralritor.mobile.domain.repository.AppRepository

class PatientTrackingInteractor(
    private val repository: AppRepository
) {

}
