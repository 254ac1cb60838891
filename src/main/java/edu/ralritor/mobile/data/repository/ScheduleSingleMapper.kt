package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.ScheduleMapper
import edu.ralritor.mobile.data.remote.model.ScheduleEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Maps a schedule entity to its domain schedule, using a fresh ScheduleMapper per call.
 */
object ScheduleSingleMapper : (ScheduleEntity) -> z<*> {
    fun wrapSchedule(scheduleEntity: ScheduleEntity) = v.j(ScheduleMapper().toSchedule(scheduleEntity))

    override fun invoke(scheduleEntity: ScheduleEntity): z<*> = wrapSchedule(scheduleEntity)
}
