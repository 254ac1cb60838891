package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.PatientInfoMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.PatientInfoAttributesEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts patient info attributes with a new PatientInfoMapper on every invocation.
 */
object PatientInfoSingleMapper : (PatientInfoAttributesEntity) -> z<*> {
    fun wrapPatientInfo(it: PatientInfoAttributesEntity) = v.j(PatientInfoMapper().wrapPatientInfoAttributes(it))

    override fun invoke(it: PatientInfoAttributesEntity): z<*> = wrapPatientInfo(it)
}
