/*
 * Gson model holding the JSON coding array as Coding entries.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Type (
    @SerializedName("coding") val coding : List<Coding>
)
