/*
 * Converts the reference location entity into its domain model as a Single that succeeds
 * immediately; ReferenceLocationTokenFn uses it.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.LocationFromRushMapper
import edu.ralritor.mobile.data.remote.model.locationfromrush.LocationFromRushEntity

import io.reactivex.Single

internal object ReferenceLocationSingleFn {
    fun mapToSingle(entity: LocationFromRushEntity) =
        Single.just(LocationFromRushMapper().toLocationFromRush(entity))
}
