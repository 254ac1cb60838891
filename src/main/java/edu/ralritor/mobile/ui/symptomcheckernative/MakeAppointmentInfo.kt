package edu.ralritor.mobile.ui.symptomcheckernative

/** Step of the booking dialogue inside the chat. */
enum class MakeAppointmentInfo {
    NOT_REQUIRED,
    MAKE_APPOINTMENT,
    SPECIALTY_OR_PCP,
    DOCTOR_NAME,
    SELECT_FROM_CALENDAR_QUERY,
    APPOINTMENT_INFO
}
