/*
 * Holds a parsed patient resource, with Gson filling each property from the JSON key named in its
 * SerializedName annotation.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * Names, identifiers, extensions and addresses come as lists, so one patient can carry several of
 * each beside single gender and birthDate strings.
 */
data class PatientInfoAttributesEntity(
    @SerializedName("resourceType")
    val resourceType: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("extension")
    val extension: List<Extension>,
    @SerializedName("identifier")
    val identifier: List<Identifier>,
    @SerializedName("name")
    val name: List<Name>,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("birthDate")
    val birthDate: String,
    @SerializedName("address")
    val address: List<Address>
)
