/*
 * Gson model holding a single reference string, which may be null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Coverage(
    @SerializedName("reference")
    val reference: String?
)
