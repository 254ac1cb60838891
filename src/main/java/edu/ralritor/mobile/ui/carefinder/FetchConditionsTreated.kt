package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.carefinder.SymptomConditions
import io.reactivex.Single

class FetchConditionsTreated(private val repository: AppRepository) {
  /**
   * Hands the symptomId straight to the repository; the emitted value may be null.
   */
  fun execute(symptomId: Int): Single<SymptomConditions> = repository.fetchSymptomConditions(symptomId)
}
