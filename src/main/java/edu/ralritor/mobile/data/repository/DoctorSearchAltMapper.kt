package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorSearchMapper
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Uses the same DoctorSearchMapper conversion as DoctorSearchSingleMapper, with a new mapper on
 * each call.
 */
object DoctorSearchAltMapper : (DoctorSearchEntity) -> z<*> {
    fun wrapDoctorSearchAlt(doctorSearchEntity: DoctorSearchEntity) = v.j(DoctorSearchMapper().toDoctorSearch(doctorSearchEntity))

    override fun invoke(doctorSearchEntity: DoctorSearchEntity): z<*> = wrapDoctorSearchAlt(doctorSearchEntity)
}
