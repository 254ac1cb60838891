/*
 * Converts a hospital locations entity into its domain model and returns it wrapped in a Single
 * that succeeds at once.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.HospitalLocationsMapper
import edu.ralritor.mobile.data.remote.model.HospitalLocationsEntity

import io.reactivex.Single

internal object HospitalLocationsSingleFn{
    fun mapToSingle(hospitalLocationsEntity: HospitalLocationsEntity) =
            Single.just(HospitalLocationsMapper().toHospitalLocations(hospitalLocationsEntity))
}
