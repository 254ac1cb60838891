package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorSearchMapper
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Does the same DoctorSearchMapper conversion as DoctorSearchSingleMapper and
 * DoctorSearchAltMapper.
 */
object DoctorSearchRegistrationMapper : (DoctorSearchEntity) -> z<*> {
    fun wrapDoctorSearchRegistration(doctorSearchEntity: DoctorSearchEntity) = v.j(DoctorSearchMapper().toDoctorSearch(doctorSearchEntity))

    override fun invoke(doctorSearchEntity: DoctorSearchEntity): z<*> = wrapDoctorSearchRegistration(doctorSearchEntity)
}
