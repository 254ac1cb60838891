/*
 * Gson model wrapping a nullable list of service codings, with the same shape as the modifier
 * model.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemService(

    @SerializedName("coding")
    val coding: List<EOBAttributesEntryResourceItemServiceCoding>?
)
