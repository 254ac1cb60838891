/*
 * Forwards a ScheduleParam to the repository's schedule fetch and exposes the result as
 * Single<Schedule>.
 */
package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.Schedule
import edu.ralritor.mobile.domain.model.ScheduleParam
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The schedule days of one provider between two dates.
 */
class DoctorQueryInteractor(private val repository: AppRepository) {
    /**
     * Generic types are erased, so this cast checks nothing at runtime; an item of another type
     * fails only when a subscriber reads it as Schedule.
     */
    @Suppress("UNCHECKED_CAST")
    fun execute(scheduleParam: ScheduleParam): Single<Schedule> =
        repository.fetchDoctorSchedule(scheduleParam) as Single<Schedule>
}
