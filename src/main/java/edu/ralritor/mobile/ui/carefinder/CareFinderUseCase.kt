/*
 * Passes the repository's compare-care-options request straight through as a Single, adding no
 * caching, threading or mapping of its own.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

class CareFinderUseCase(val repository: AppRepository) {

    fun loadServices(): Single<CompareCareOptions> {
        return repository.fetchCompareCareOptions()
    }
}
