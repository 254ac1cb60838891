/*
 * Gson model that carries a pregnancy status as a single string under "status".
 */
package edu.ralritor.mobile.data.remote.model.pregnancy

import com.google.gson.annotations.SerializedName

data class PregnancyStatusEntity(
    @SerializedName("status")
    val status: String
)
