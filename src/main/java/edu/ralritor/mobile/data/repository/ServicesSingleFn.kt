/*
 * Converts a services entity into the domain list of care centers and emits it as a Single that
 * succeeds immediately.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.CareCenterMapper
import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity

import io.reactivex.Single

internal object ServicesSingleFn {
    fun mapToSingle(entity: ServicesEntity) =
        Single.just(CareCenterMapper().toCareCenters(entity))
}
