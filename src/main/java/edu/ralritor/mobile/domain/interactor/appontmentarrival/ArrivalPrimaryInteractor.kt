package edu.ralritor.mobile.domain.interactor.appontmentarrival

import edu.ralritor.mobile.domain.repository.AppRepository

/**
 * It has no methods; it just holds a public AppRepository.
 */
class ArrivalPrimaryInteractor(val repository: AppRepository)
