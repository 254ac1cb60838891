/*
 * Returns the local data source's observeState result directly; appRepository holds a
 * LocalDataSource, not an AppRepository.
 */
package edu.ralritor.mobile.domain.interactor.patientregistration

import edu.ralritor.mobile.domain.repository.LocalDataSource

class RegistrationStatusInteractor(private val appRepository: LocalDataSource) {

    fun run() = appRepository.observeState()
}
