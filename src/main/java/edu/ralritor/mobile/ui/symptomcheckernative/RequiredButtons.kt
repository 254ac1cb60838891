package edu.ralritor.mobile.ui.symptomcheckernative

/** Care buttons a triage result can offer (see ButtonLabelMapper for their identifiers and icons). */
enum class RequiredButtons {
    Call911,
    ERLocations,
    HospitalDirections,
    MyCareTeam,
    FindADoctor,
    EmailADoctor,
    EVisit,
    VideoVisitOnDemand,
    VisitUrgentCare,
    CallYourDentistToday
}
