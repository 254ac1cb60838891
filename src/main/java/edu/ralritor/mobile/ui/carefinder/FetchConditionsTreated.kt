package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.carefinder.SymptomConditions
import io.reactivex.Single

class FetchConditionsTreated(private val repository: AppRepository) {
  /**
   * Hands the index straight to the repository; the emitted value may be null.
   */
  fun execute(i: Int): Single<SymptomConditions> = repository.fetchConditionsTreated(i)
}
