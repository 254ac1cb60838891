/*
 * Gson reads a JSON object's "conditions" array into a Conditions list.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

data class SymptomConditionsEntity(
    @SerializedName("conditions")
    val conditionsList: List<Conditions>,
)
