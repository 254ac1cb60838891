package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorSearchMapper
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts a doctor search entity with DoctorSearchMapper, building a new mapper each call.
 */
object DoctorSearchSingleMapper : (DoctorSearchEntity) -> z<*> {
    fun wrapDoctorSearch(it: DoctorSearchEntity) = v.j(DoctorSearchMapper().toDoctorSearch(it))

    override fun invoke(it: DoctorSearchEntity): z<*> = wrapDoctorSearch(it)
}
