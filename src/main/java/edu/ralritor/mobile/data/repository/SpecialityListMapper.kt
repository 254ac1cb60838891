package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.SpecialityMapper
import edu.ralritor.mobile.data.remote.model.SpecialityEntity
import io.reactivex.v
import io.reactivex.z

object SpecialityListMapper : (List<SpecialityEntity>) -> z<*> {
    /**
     * A single SpecialityMapper is reused for the whole list. Order is kept, and an empty list
     * gives an empty list.
     */
    fun mapSpecialities(it: List<SpecialityEntity>): z<*> {
        val specialityMapper = SpecialityMapper()
        return v.j(it.map { specialityMapper.toSpeciality(it) })
    }

    override fun invoke(it: List<SpecialityEntity>): z<*> = mapSpecialities(it)
}
