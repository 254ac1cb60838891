package edu.ralritor.mobile.domain.model

/**
 * A practitioner specialty (GET /v1/practitioner/specialty, v1/api/DoctorOnDemandSpecialties).
 */
data class Speciality(
    val specialtyID: String?,
    val specialtyName: String?
)
