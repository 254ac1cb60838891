/*
 * Carries a patient's name, birth date, address, language and ssn fields for JSON mapping, with
 * each key matching its property name. Only languageCode and ssn are nullable; every other field
 * is declared as a non-null String.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class PatientInfoForQuestionsEntity(
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("middleName")
    val middleName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String,
    @SerializedName("streetAddress1")
    val streetAddress1: String,
    @SerializedName("streetAddress2")
    val streetAddress2: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("stateProvinceCode")
    val stateProvinceCode: String,
    @SerializedName("zipCode")
    val zipCode: String,
    @SerializedName("languageCode")
    val languageCode: String?,
    @SerializedName("ssn")
    val ssn: String?,
)
