/*
 * Fetches the service status from ServiceStatusRepository.fetchServiceStatus, taking no input and
 * leaving the result unchanged.
 */
package edu.ralritor.mobile.domain.interactor.servicestatus

import edu.ralritor.mobile.domain.repository.ServiceStatusRepository

class ServiceStatusInteractor(private val repository: ServiceStatusRepository) {
    fun run() = repository.fetchServiceStatus()
}
