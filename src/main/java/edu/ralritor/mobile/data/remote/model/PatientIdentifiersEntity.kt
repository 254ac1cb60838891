/*
 * Maps a JSON Identifiers array onto a list of nested Identifier records.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class PatientIdentifiersEntity(
    @SerializedName("Identifiers")
    val identifiers: List<Identifier>
) {
    /**
     * Each entry reads the JSON keys ID and IDType.
     */
    data class Identifier(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("IDType")
        val iDType: String
    )
}
