/*
 * Maps each care point calculation entity to a domain care point and emits the whole list at once
 * as a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.SCCalculateCarePointsMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCCalculateCarePointsEntity

import io.reactivex.Single

internal object CarePointsListFn{
    fun mapList(carePointEntityList: List<SCCalculateCarePointsEntity>): Single<*> {
        // Input order is kept, and a new mapper is built for each entity.
        val carePoints =
                carePointEntityList.map { SCCalculateCarePointsMapper().mapCarePoints(it) }
        return Single.just(carePoints)
    }
}
