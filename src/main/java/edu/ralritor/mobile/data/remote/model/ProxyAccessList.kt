/*
 * Wraps the patient_ids JSON object in a single typed property.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ProxyAccessList(
    @SerializedName("patient_ids")
    val patientIds: PatientIds
)
