/*
 * Gson mapping for a JSON object whose "Identifiers" array holds items with "ID" and "IDType"
 * strings.
 */
package edu.ralritor.mobile.ui.bookappointment

import com.google.gson.annotations.SerializedName

data class PatientIdentifiersModel(
    @SerializedName("Identifiers")
    val identifiers: List<Identifier>
)
{
    data class Identifier(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("IDType")
        val iDType: String
    )
}
