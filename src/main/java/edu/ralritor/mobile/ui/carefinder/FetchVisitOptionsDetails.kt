package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

class FetchVisitOptionsDetails(private val repository: AppRepository) {
  /**
   * Hands the index straight to the repository's fetchByIndex lookup.
   */
  fun execute(index: Int): Single<VisitOptionsDetails> = repository.fetchByIndex(index) as Single<VisitOptionsDetails>
}
