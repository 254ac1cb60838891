/*
 * Maps a list of speciality entities to domain models and emits the whole list in one Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.SpecialityMapper
import edu.ralritor.mobile.data.remote.model.SpecialityEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object SpecialityListMapper : (List<SpecialityEntity>) -> SingleSource<*> {
    fun mapSpecialities(it: List<SpecialityEntity>): SingleSource<*> {
        // One mapper serves all elements; order is kept, and an empty input emits an empty list.
        val specialityMapper = SpecialityMapper()
        return Single.just(it.map { specialityMapper.toSpeciality(it) })
    }

    override fun invoke(it: List<SpecialityEntity>): SingleSource<*> = mapSpecialities(it)
}
