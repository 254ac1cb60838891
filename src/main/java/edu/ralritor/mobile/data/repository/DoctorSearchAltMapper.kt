package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorSearchMapper
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object DoctorSearchAltMapper : (DoctorSearchEntity) -> SingleSource<*> {
    fun wrapDoctorSearchAlt(doctorSearchEntity: DoctorSearchEntity) = Single.just(DoctorSearchMapper().toDoctorSearch(doctorSearchEntity))

    /**
     * Widens the typed Single to SingleSource<*> for the function type.
     */
    override fun invoke(doctorSearchEntity: DoctorSearchEntity): SingleSource<*> = wrapDoctorSearchAlt(doctorSearchEntity)
}
