/*
 * Converts a schedule entity with ScheduleMapper.toSchedule and wraps the result in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.ScheduleMapper
import edu.ralritor.mobile.data.remote.model.ScheduleEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object ScheduleSingleMapper : (ScheduleEntity) -> SingleSource<*> {
    /**
     * A fresh mapper is built on each call and runs eagerly.
     */
    fun wrapSchedule(scheduleEntity: ScheduleEntity) = Single.just(ScheduleMapper().toSchedule(scheduleEntity))

    override fun invoke(scheduleEntity: ScheduleEntity): SingleSource<*> = wrapSchedule(scheduleEntity)
}
