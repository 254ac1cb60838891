package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.CareCenterList
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.v

class CareFinderUseCase(val repository: AppRepository) {

    /**
     * Returns the repository stream unchanged, with no scheduling or mapping applied here.
     */
    fun loadServices(): v<CareCenterList> {
        return repository.fetchServices()
    }
}
