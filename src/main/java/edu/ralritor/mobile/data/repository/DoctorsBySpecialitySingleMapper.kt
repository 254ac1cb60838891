package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorsBySpecialityMapper
import edu.ralritor.mobile.data.remote.model.DoctorBySpecialityEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts the doctors by speciality entity with a new DoctorsBySpecialityMapper on each call.
 */
object DoctorsBySpecialitySingleMapper : (DoctorBySpecialityEntity) -> z<*> {
    fun wrapDoctorsBySpeciality(doctorsBySpecialityEntity: DoctorBySpecialityEntity) = v.j(DoctorsBySpecialityMapper().toDoctorsBySpeciality(doctorsBySpecialityEntity))

    override fun invoke(doctorsBySpecialityEntity: DoctorBySpecialityEntity): z<*> = wrapDoctorsBySpeciality(doctorsBySpecialityEntity)
}
