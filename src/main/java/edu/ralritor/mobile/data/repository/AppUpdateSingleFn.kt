/*
 * Converts an app update entity to its domain model and wraps it in a Single that succeeds at
 * once.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.AppUpdateMapper
import edu.ralritor.mobile.data.remote.model.AppUpdateEntity

import io.reactivex.Single

internal object AppUpdateSingleFn {
    fun mapToSingle(entity: AppUpdateEntity) =
        Single.just(AppUpdateMapper().toDomain(entity))
}
