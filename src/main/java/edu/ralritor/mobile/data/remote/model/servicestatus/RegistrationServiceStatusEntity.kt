/*
 * Gson model of a registration service status; error stays null when the response has no "error"
 * field.
 */
package edu.ralritor.mobile.data.remote.model.servicestatus

import com.google.gson.annotations.SerializedName

data class RegistrationServiceStatusEntity(
    @SerializedName("error")
    val error: Error?
)
