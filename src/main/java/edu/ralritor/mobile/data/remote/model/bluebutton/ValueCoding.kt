/*
 * Gson model of one coded value; all three fields are nullable, so absent JSON keys stay null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class ValueCoding (
    @SerializedName("system"  ) val system  : String?,
    @SerializedName("code"    ) val code    : String?,
    @SerializedName("display" ) val display : String?
)
