package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Contains all the data that needs to be passed to the back-end to create a new MyChart account.
 */
data class PatientInfoForMyChartAccountEntity(
    @SerializedName("patientId")
    val patientId: String,
    @SerializedName("patientIdType")
    val patientIdType: String,

    @SerializedName("loginId")
    val loginId: String,
    @SerializedName("password")
    val password: String,

    @SerializedName("passwordResetQuestion")
    val passwordResetQuestion: String,
    @SerializedName("passwordResetAnswer")
    val passwordResetAnswer: String,

    @SerializedName("emailAddress")
    val emailAddress: String,
    @SerializedName("receiveEmailNotifications")
    val receiveEmailNotifications: String,

    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String,

    @SerializedName("gender")
    val gender: String
)
