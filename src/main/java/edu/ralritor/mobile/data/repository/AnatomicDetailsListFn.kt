/*
 * Maps anatomic detail entities to domain objects and emits them as one Single that succeeds at
 * once.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.SCAnatomicDetailsListMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCAnatomicDetailsListEntity

import io.reactivex.Single

internal object AnatomicDetailsListFn{
    fun mapList(anatomicEntityList: List<SCAnatomicDetailsListEntity>): Single<*> {
        // Input order is kept, an empty input list emits an empty list, and a new mapper is built
        // for each element.
        val anatomicList = anatomicEntityList.map { SCAnatomicDetailsListMapper().mapAnatomicDetailsList(it) }
        return Single.just(anatomicList)
    }
}
