/*
 * Gson model holding one nullable integer value parsed from JSON.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemExtensionValueQuantity(

    @SerializedName("value")
    val value: Int?
)
