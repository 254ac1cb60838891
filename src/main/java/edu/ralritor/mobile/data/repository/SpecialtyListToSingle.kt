/*
 * Maps each symptom-checker specialty entity to a SpecialtyListInfo in input order and emits the
 * whole list as one Single; an empty input gives an empty list.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.SCSpecialtyListMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCSpecialtyListEntity
import edu.ralritor.mobile.domain.model.symptomchecker.SpecialtyListInfo as SCSpecialtyList
import io.reactivex.Single

object SpecialtyListToSingle : (List<SCSpecialtyListEntity>) -> Single<List<SCSpecialtyList>> {
    override fun invoke(carePointEntityList: List<SCSpecialtyListEntity>): Single<List<SCSpecialtyList>> {
        val temp = mutableListOf<SCSpecialtyList>()
        carePointEntityList.forEach {
            // A new mapper is created for every element.
            temp.add(SCSpecialtyListMapper().mapSpecialty(it))
        }
        return Single.just(temp)
    }
}
