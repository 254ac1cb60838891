/*
 * Exposes the repository's care finder symptom fetch as an RxJava Single of SymptomsList, with the
 * repository injected by Dagger.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.SymptomsList
import edu.ralritor.mobile.domain.repository.AppRepository
import javax.inject.Inject

class CareOptionsSource @Inject constructor(
    private val repository: AppRepository
) {

    fun fetchVisitOptions(): io.reactivex.Single<SymptomsList> = repository.fetchCareFinderSymptoms()

}
