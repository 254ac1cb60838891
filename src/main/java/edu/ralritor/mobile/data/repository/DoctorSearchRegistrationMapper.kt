package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorSearchMapper
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object DoctorSearchRegistrationMapper : (DoctorSearchEntity) -> SingleSource<*> {
    /**
     * The conversion runs when called, not on subscription.
     */
    fun wrapDoctorSearchRegistration(doctorSearchEntity: DoctorSearchEntity) = Single.just(DoctorSearchMapper().toDoctorSearch(doctorSearchEntity))

    override fun invoke(doctorSearchEntity: DoctorSearchEntity): SingleSource<*> = wrapDoctorSearchRegistration(doctorSearchEntity)
}
