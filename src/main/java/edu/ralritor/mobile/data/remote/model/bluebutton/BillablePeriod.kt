/*
 * Gson fills this from a period object, and its start and end strings may each be null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class BillablePeriod(

    @SerializedName("start")
    val start: String?,

    @SerializedName("end")
    val end: String?
)
