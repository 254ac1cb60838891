/*
 * Maps a patient info entity with mapPatientInfo and wraps the result in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.PatientInfoMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.PatientInfoAttributesEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object PatientInfoSingleMapper : (PatientInfoAttributesEntity) -> SingleSource<*> {
    fun wrapPatientInfo(it: PatientInfoAttributesEntity) = Single.just(PatientInfoMapper().mapPatientInfo(it))

    /**
     * Exposes wrapPatientInfo under the function type, widening to SingleSource<*>.
     */
    override fun invoke(it: PatientInfoAttributesEntity): SingleSource<*> = wrapPatientInfo(it)
}
