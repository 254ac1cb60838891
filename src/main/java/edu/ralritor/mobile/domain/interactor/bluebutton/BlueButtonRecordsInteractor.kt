package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.EobAttributes
import io.reactivex.Single

/**
 * Forwards both strings in order; nextUrl may be null and is passed on as null.
 */
class BlueButtonRecordsInteractor(val repository: AppRepository) {
    fun execute(
        accessToken: String,
        patientId: String,
        nextUrl: String?
    ): Single<EobAttributes> {
        return repository.fetchBlueButtonEob(accessToken, patientId, nextUrl) as Single<EobAttributes>
    }
}
