/*
 * Exposes the repository's location fetch as a Single of HospitalLocations.
 */
package edu.ralritor.mobile.domain.interactor.location

import edu.ralritor.mobile.domain.model.HospitalLocations
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Fetches the hospital locations through the repository.
 */
class LocationInteractor(private val repository: AppRepository) {

    /**
     * The cast is erased at runtime, so a wrongly typed item surfaces only when a subscriber reads
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    fun execute(): Single<HospitalLocations> = repository.fetchLocations() as Single<HospitalLocations>
}
