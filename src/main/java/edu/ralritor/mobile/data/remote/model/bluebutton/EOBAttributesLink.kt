/*
 * Gson model for a link entry, with nullable relation and url strings kept as raw text.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesLink(

    @SerializedName("relation")
    val relation: String?,

    @SerializedName("url")
    val url: String?
)
