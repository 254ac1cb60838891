/*
 * Gson reads a JSON object's "symptoms" array into a list of Symptoms.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

data class SymptomsListEntity(
    @SerializedName("symptoms")
    val symptomsList: List<Symptoms>,
)
