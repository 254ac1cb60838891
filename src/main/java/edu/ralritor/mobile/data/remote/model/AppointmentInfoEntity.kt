/*
 * Describes an appointment to book, with patient, department, visit type, provider, date, time and
 * comments, sent under capitalized JSON keys.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Each ID has a matching type field. The patient, department, visit type and provider types
 * default to EPI, External, External and NPI, and IsReviewOnly defaults to false, so callers
 * usually pass only the IDs, date, time and comment.
 */
data class AppointmentInfoEntity(
    @SerializedName("PatientID")
    val patientId: String,
    @SerializedName("PatientIDType")
    val patientIDType: String = "EPI",
    @SerializedName("DepartmentID")
    val departmentID: String,
    @SerializedName("DepartmentIDType")
    val departmentIDType: String = "External",
    @SerializedName("VisitTypeID")
    val visitTypeId: String,
    @SerializedName("VisitTypeIDType")
    val visitTypeIDType: String = "External",
    @SerializedName("Date")
    val date: String,
    @SerializedName("Comments")
    val comment: String,
    @SerializedName("IsReviewOnly")
    val isReviewOnly: Boolean = false,
    @SerializedName("ProviderID")
    val providerID: String,
    @SerializedName("ProviderIDType")
    val providerIDType: String = "NPI",
    @SerializedName("Time")
    val time: String
    )
