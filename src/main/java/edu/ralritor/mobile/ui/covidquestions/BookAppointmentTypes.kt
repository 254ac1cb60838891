package edu.ralritor.mobile.ui.covidquestions

/**
 * How the booked visit takes place: at a department, or as a video visit.
 */
enum class BookAppointmentTypes {
    InPerson,
    VirtualVideoVisit
}
