/*
 * Holds a booking request as plain strings, mirrored field for field by AppointmentInfo.
 */
package edu.ralritor.mobile.ui.bookappointment

data class AppointmentInfoModel(
    val patientId: String,
    val departmentID: String,
    val visitType: String,
    val date: String,
    val comment: String,
    val providerID: String,
    val time: String
)
