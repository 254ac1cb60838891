/*
 * Copies a ScheduleParamModel's start date, end date, provider ID and ID type, in that order, into
 * a domain ScheduleParam.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.ScheduleParam

class ScheduleInputMapper {
    fun map(scheduleModel: ScheduleParamModel): ScheduleParam {
        return ScheduleParam(scheduleModel.startDate, scheduleModel.endDate,
                scheduleModel.providerID, scheduleModel.providerIDType)
    }
}
