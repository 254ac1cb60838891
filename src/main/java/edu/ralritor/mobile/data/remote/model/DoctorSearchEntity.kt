/*
 * Pairs the DoctorRemote entries under the Doctors key with the CurrentResultSet paging data read
 * alongside them.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class DoctorSearchEntity(
    @SerializedName("Doctors")
    val doctorRemotes: List<DoctorRemote>,
    @SerializedName("CurrentResultSet")
    val currentResultSet: CurrentResultSet
)
