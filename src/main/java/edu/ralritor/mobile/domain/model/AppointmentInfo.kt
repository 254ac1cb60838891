package edu.ralritor.mobile.domain.model

/**
 * The slot a patient books: patient, department, visit type, date and time with one provider.
 */
data class AppointmentInfo(
    val patientId: String,
    val departmentID: String,
    val visitType: String,
    val date: String,
    val comment: String,
    val providerID: String,
    val time: String
)
