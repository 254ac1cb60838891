/*
 * Converts a doctors-by-speciality entity into its domain model and wraps it in a Single, ready
 * for a flatMap step.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorsBySpecialityMapper
import edu.ralritor.mobile.data.remote.model.DoctorBySpecialityEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object DoctorsBySpecialitySingleMapper : (DoctorBySpecialityEntity) -> SingleSource<*> {
    fun wrapDoctorsBySpeciality(doctorsBySpecialityEntity: DoctorBySpecialityEntity) = Single.just(DoctorsBySpecialityMapper().toDoctorsBySpeciality(doctorsBySpecialityEntity))

    override fun invoke(doctorsBySpecialityEntity: DoctorBySpecialityEntity): SingleSource<*> = wrapDoctorsBySpeciality(doctorsBySpecialityEntity)
}
