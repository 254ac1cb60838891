/*
 * Returns the repository's practitioner specialty list unchanged; both fields of each Speciality
 * are nullable, so consumers handle a missing id or name.
 */
package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.Speciality
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The practitioner specialties.
 */
class DoctorRecentInteractor(private val repository: AppRepository) {
    fun execute(): Single<List<Speciality>> = repository.fetchSpecialities()
}
