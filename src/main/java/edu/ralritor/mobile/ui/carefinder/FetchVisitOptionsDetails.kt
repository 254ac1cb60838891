/*
 * Forwards a condition id to the repository and returns its Single unchanged, giving the view
 * model one call to subscribe to. CareOptionsDetailsViewModel passes its index in as that id.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

class FetchVisitOptionsDetails(private val repository: AppRepository) {
  /**
   * Hands the conditionId straight to the repository's fetchVisitOptionsForCondition lookup.
   */
  fun execute(conditionId: Int): Single<VisitOptionsDetails> = repository.fetchVisitOptionsForCondition(conditionId) as Single<VisitOptionsDetails>
}
