/*
 * Wraps a list of patient IDs, each paired with its ID type, read from the Identifiers key.
 */
package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

data class PatientIdentifiers(
    @SerializedName("Identifiers")
    val identifiers: List<Identifier>
) {
    data class Identifier(
        @SerializedName("ID")
        val iD: String,

        @SerializedName("IDType")
        val iDType: String
    )
}
