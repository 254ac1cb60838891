/*
 * Maps one provider record with capitalized JSON keys, such as FirstName and NPI, onto camel-case
 * properties.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ProvidersEntity(
    @SerializedName("FirstName")
    val firstName: String,
    @SerializedName("LastName")
    val lastName: String,
    @SerializedName("NPI")
    val npi: String,
    @SerializedName("ClinicalArea")
    val clinicalArea: String
)
