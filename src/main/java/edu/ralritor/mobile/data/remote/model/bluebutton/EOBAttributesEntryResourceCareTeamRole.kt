/*
 * Holds a care-team role that Gson parses as a nullable list of codings.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeamRole (
    @SerializedName("coding")
    val coding : List<EOBAttributesEntryResourceCareTeamRoleCoding>?
)
