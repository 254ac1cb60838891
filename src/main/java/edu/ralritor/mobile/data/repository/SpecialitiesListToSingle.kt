/*
 * Maps each speciality entity to a domain Speciality, keeping input order, and emits the collected
 * list in one Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.Speciality
import edu.ralritor.mobile.data.mapper.SpecialityMapper
import edu.ralritor.mobile.data.remote.model.SpecialityEntity
import io.reactivex.Single

object SpecialitiesListToSingle: (List<SpecialityEntity>) -> Single<List<Speciality>> {
    override fun invoke(it: List<SpecialityEntity>): Single<List<Speciality>> {
        val temp = mutableListOf<Speciality>()
        // One mapper instance is reused for every element.
        val mapper = SpecialityMapper()
        it.forEach{
            temp.add(mapper.toSpeciality(it))
        }
        // An empty input list yields a Single of an empty list.
        return Single.just(temp)
    }
}
