/*
 * Converts a mileage attributes entity into its domain model and emits it through a Single that
 * succeeds right away.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.MileageAttributesMapper
import edu.ralritor.mobile.data.remote.model.MileageAttributesEntity

import io.reactivex.Single

internal object MileageAttributesSingleFn {
    fun mapToSingle(mileageAttributesEntity: MileageAttributesEntity) =
            Single.just(MileageAttributesMapper().toMileageAttributes(mileageAttributesEntity))
}
