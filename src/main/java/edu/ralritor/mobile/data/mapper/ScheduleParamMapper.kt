/*
 * Copies a domain ScheduleParam into the remote ScheduleParamEntity field by field: start date,
 * end date, provider ID and its ID type, with no defaults or checks.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ScheduleParamEntity
import edu.ralritor.mobile.domain.model.ScheduleParam

class ScheduleParamMapper {
    fun toScheduleParamEntity(scheduleParam: ScheduleParam): ScheduleParamEntity{
        return ScheduleParamEntity(
            startDate = scheduleParam.startDate,
            endDate = scheduleParam.endDate,
            providerID = scheduleParam.providerID,
            providerIDType = scheduleParam.providerIDType)
    }
}
