/*
 * Bundles the nullable fields of a token request with a required flag that marks a refresh
 * request.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class TokenAttributesParam(
    val grantType: String?,
    val clientID: String?,
    val clientSecret: String?,
    val redirectURI: String?,
    val code: String?,
    val refreshToken: String?,
    val isForRefreshToken: Boolean
)
