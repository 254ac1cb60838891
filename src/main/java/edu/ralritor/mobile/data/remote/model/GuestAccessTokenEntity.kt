package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The gateway's answer to a client_credentials token request (guest access).
 */
data class GuestAccessTokenEntity(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    val expiresIn: Int
)
