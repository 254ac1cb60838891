/*
 * Gson fills this from an identifier object made of a nullable system and a nullable value.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class CareTeamProviderIdentifier(

    @SerializedName("system")
    val system: String?,

    @SerializedName("value")
    val value: String?
)
