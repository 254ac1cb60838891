/*
 * Converts booked appointment info from the remote entity to its domain model and emits it as a
 * Single that succeeds immediately.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.BookedAppointmentInfoMapper
import edu.ralritor.mobile.data.remote.model.BookedAppointmentInfoEntity

import io.reactivex.Single

internal object BookedAppointmentSingleFn {
    fun mapToSingle(entity: BookedAppointmentInfoEntity) =
        Single.just(BookedAppointmentInfoMapper().toDomain(entity))
}
