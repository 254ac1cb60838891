/*
 * Gson fills this with cmsAccessToken, epicPatientId and cmsPatientId, and all three strings are
 * declared non-null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class CMSAuthorizationEntity (

    @SerializedName("cmsAccessToken")
    val cmsAccessToken: String,

    @SerializedName("epicPatientId")
    val epicPatientId: String,

    @SerializedName("cmsPatientId")
    val cmsPatientId: String
)
