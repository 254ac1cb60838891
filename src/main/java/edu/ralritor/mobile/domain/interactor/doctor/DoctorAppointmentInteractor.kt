/*
 * Passes the FavoriteInfo straight to the repository's save and returns its Completable, so
 * completion and errors come only from the repository.
 */
package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Completable

/**
 * Saves the user's favourite doctors (their NPIs).
 */
class DoctorAppointmentInteractor(private val repository: AppRepository) {
    fun execute(favoriteInfo: FavoriteInfo): Completable = repository.saveFavoriteInfo(favoriteInfo)
}
