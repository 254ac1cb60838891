/*
 * Converts an ER wait times entity into the domain wait times model and emits it as a Single that
 * succeeds immediately.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.ERWaitTimesMapper
import edu.ralritor.mobile.data.remote.model.ERWaitTimesEntity

import io.reactivex.Single

internal object ErWaitTimesSingleFn {
    fun mapToSingle(entity: ERWaitTimesEntity) =
        Single.just(ERWaitTimesMapper().toERWaitTimes(entity))
}
