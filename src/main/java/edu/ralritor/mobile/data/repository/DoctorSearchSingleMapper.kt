/*
 * Converts a doctor search entity into its domain model inside a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.DoctorSearchMapper
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object DoctorSearchSingleMapper : (DoctorSearchEntity) -> SingleSource<*> {
    /**
     * Builds a new DoctorSearchMapper on every call.
     */
    fun wrapDoctorSearch(it: DoctorSearchEntity) = Single.just(DoctorSearchMapper().toDoctorSearch(it))

    override fun invoke(it: DoctorSearchEntity): SingleSource<*> = wrapDoctorSearch(it)
}
