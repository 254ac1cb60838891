package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The gateway's answer to a password token request: the tokens plus the logged-in patient.
 */
data class GrantPasswordEntity(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("patient")
    val patient: String,
    @SerializedName("epi_id")
    val epiId: String,
    @SerializedName("web_account_id")
    val webAccountId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("is_non_patient")
    val isNonPatient: Boolean,
    @SerializedName("proxy_access_list")
    val proxyAccessList: ProxyAccessList
)
