/*
 * Gson model holding one nullable value, read as a Float so fractional numbers parse.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemQuantity(

    @SerializedName("value")
    val value: Float?
)
