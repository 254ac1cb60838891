/*
 * Gson model holding start and end as raw nullable strings, and no date parsing happens here.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemServicedPeriod(

    @SerializedName("start")
    val start: String?,

    @SerializedName("end")
    val end: String?
)
