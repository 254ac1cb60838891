package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.v

class FetchConditionsTreated(private val repository: AppRepository) {
  /**
   * Hands the index straight to the repository; the emitted value may be null.
   */
  fun execute(i: Int): v<ConditionsTreated?> = repository.fetchConditionsTreated(i)
}
