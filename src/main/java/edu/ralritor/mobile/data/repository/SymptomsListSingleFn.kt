/*
 * Converts a symptoms list entity into domain symptoms and wraps them in a Single that succeeds
 * immediately.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.SymptomsMapper
import edu.ralritor.mobile.data.remote.model.carefinder.SymptomsListEntity

import io.reactivex.Single

internal object SymptomsListSingleFn {
    fun mapToSingle(entity: SymptomsListEntity) =
        Single.just(SymptomsMapper().toSymptoms(entity))
}
