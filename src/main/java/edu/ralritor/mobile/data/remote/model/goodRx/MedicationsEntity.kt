/*
 * Gson maps the JSON "medication" array into this list of Medication objects and binds each key
 * through SerializedName.
 */
package edu.ralritor.mobile.data.remote.model.goodRx

import com.google.gson.annotations.SerializedName

data class MedicationsEntity(
    @SerializedName("medication")
    val medication: List<Medication>
) {
    /**
     * Every field, presdate included, is a String, so dates and codes keep the exact text of the
     * JSON.
     */
    data class Medication(
        @SerializedName("medname")
        val medname: String,
        @SerializedName("ndc")
        val ndc: String,
        @SerializedName("presdate")
        val presdate: String,
        @SerializedName("provider")
        val provider: String,
        @SerializedName("route")
        val route: String,
        @SerializedName("summary")
        val summary: String
    )
}
