package edu.ralritor.mobile.domain.model

/**
 * Asks for the schedule days of one provider between two dates.
 */
data class ScheduleParam(
    val startDate: String,
    val endDate: String,
    val providerID: String,
    val providerIDType: String
)
