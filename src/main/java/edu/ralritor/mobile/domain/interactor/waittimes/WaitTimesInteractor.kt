/*
 * Delegates execute straight to the repository's fetchErWaitTimes, returning its result unchanged.
 */
package edu.ralritor.mobile.domain.interactor.waittimes

import edu.ralritor.mobile.domain.repository.AppRepository

class WaitTimesInteractor(private val repository: AppRepository) {

    fun execute() = repository.fetchErWaitTimes()

}
