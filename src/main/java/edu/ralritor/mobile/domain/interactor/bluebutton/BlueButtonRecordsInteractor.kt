package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.EobAttributes
import io.reactivex.Single

/**
 * Forwards both strings in order; cmsAuthorization may be null and is passed on as null.
 */
class BlueButtonRecordsInteractor(val repository: AppRepository) {
    fun execute(
        parameter1: String,
        parameter2: String,
        cmsAuthorization: String?
    ): Single<EobAttributes> {
        return repository.fetchTriple(parameter1, parameter2, cmsAuthorization) as Single<EobAttributes>
    }
}
