/*
 * Converts a medications entity to its domain model and wraps it in a Single that succeeds
 * immediately.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.goodRx.MedicationsMapper
import edu.ralritor.mobile.data.remote.model.goodRx.MedicationsEntity

import io.reactivex.Single

internal object MedicationsSingleFn {
    fun mapToSingle(entity: MedicationsEntity) =
        Single.just(MedicationsMapper().toMedications(entity))
}
