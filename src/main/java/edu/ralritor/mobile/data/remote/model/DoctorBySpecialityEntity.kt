/*
 * Wraps the Doctors array of a JSON response, one Doctor per entry, each naming a provider,
 * department and visit type with a date, time and slot, all kept as strings.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class DoctorBySpecialityEntity(
    @SerializedName("Doctors")
    val doctors: List<Doctor>
) {
    data class Doctor(
        @SerializedName("ProviderID")
        val providerID: String,
        @SerializedName("Date")
        val date: String,
        @SerializedName("Time")
        val time: String,
        @SerializedName("Slot")
        val slot: String,
        @SerializedName("DepartmentID")
        val departmentID: String,
        @SerializedName("ProviderNPIID")
        val providerNPIID: String,
        @SerializedName("VisitTypeID")
        val visitTypeID: String
    )
}
