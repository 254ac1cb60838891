/*
 * Gson fills this with one reference string, taken from the reference key.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Beneficiary(

    @SerializedName("reference")
    val reference: String
)
