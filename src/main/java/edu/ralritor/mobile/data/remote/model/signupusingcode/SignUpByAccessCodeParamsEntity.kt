package edu.ralritor.mobile.data.remote.model.signupusingcode

import com.google.gson.annotations.SerializedName

/**
 * SignUpByAccessCodeParamsEntity is a class used as entity to
 * request signup process.
 */
data class SignUpByAccessCodeParamsEntity(
    @SerializedName("AccessCode")
    val accessCode: String,
    @SerializedName("ReturnPatientIDType")
    val returnPatientIdType: String,
    @SerializedName("DateOfBirth")
    val dateOfBirth: String,
    @SerializedName("ZipCode")
    val zipCode: String
)
