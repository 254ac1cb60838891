/*
 * Returns the repository's doctor-on-demand specialty list unchanged; nothing is held here, so
 * each execute call asks the repository again.
 */
package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.Speciality
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The specialties offered as doctor-on-demand (video) visits.
 */
class DoctorFavoritesInteractor(private val repository: AppRepository) {
    fun execute(): Single<List<Speciality>> = repository.fetchDocOnDemandSpecialities()
}
