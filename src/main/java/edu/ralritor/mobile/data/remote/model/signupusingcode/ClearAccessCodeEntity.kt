/*
 * Gson model for the clear-access-code response, pairing a boolean result with a "Message" string.
 */
package edu.ralritor.mobile.data.remote.model.signupusingcode

import com.google.gson.annotations.SerializedName

data class ClearAccessCodeEntity(
    @SerializedName("ClearAccessCodeResult")
    val clearAccessCodeResult: Boolean,
    @SerializedName("Message")
    val message: String
) {
    /**
     * Nested holder that maps the "ID" and "IDType" JSON keys to strings.
     */
    data class Identifier(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("IDType")
        val iDType: String
    )
}
