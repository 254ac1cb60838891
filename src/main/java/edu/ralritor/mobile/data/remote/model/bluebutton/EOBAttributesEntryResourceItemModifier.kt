/*
 * Gson model wrapping a nullable list of service codings, each with version, system and code.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemModifier(

    @SerializedName("coding")
    val coding: List<EOBAttributesEntryResourceItemServiceCoding>?
)
