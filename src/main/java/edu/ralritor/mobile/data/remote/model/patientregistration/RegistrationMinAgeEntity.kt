package edu.ralritor.mobile.data.remote.model.patientregistration

import com.google.gson.annotations.SerializedName

/**
 * Gson reads this from the "minage" key, not from the property name.
 */
class RegistrationMinAgeEntity(
    // Minimum age required to use the registration service
    @SerializedName("minage")
    val registrationMinAge: Int
)
