/*
 * Holds a list of appointment-slot records, one per provider.
 */
package edu.ralritor.mobile.domain.model

data class DoctorBySpeciality(
    val doctors: List<Doctor>
){
    /**
     * This nested class shadows the package-level Doctor, so the doctors list above holds these
     * slot records.
     */
    data class Doctor(
        val providerID: String,
        val date: String,
        val time: String,
        val slot: String,
        val departmentID: String,
        val providerNPIID: String,
        val visitTypeID: String
    )
}
