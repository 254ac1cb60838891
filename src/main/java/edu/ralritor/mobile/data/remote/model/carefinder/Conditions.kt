/*
 * Gson model of one condition with a numeric id and a name.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

data class Conditions(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String
)
