/*
 * Copies the six token fields (access token, patient ID, expiry, token type, scope and refresh
 * token) from the remote entity into the domain TokenAttributes unchanged.
 */
package edu.ralritor.mobile.data.mapper.bluebutton

import edu.ralritor.mobile.data.remote.model.bluebutton.TokenAttributesEntity
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributes

class TokenAttributesMapper {
    fun mapTokenAttributes(tokenAttributeEntity: TokenAttributesEntity): TokenAttributes {
        val accessToken = tokenAttributeEntity.accessToken
        val patientID = tokenAttributeEntity.patientID
        val expiresIN = tokenAttributeEntity.expiresIN
        val tokenType = tokenAttributeEntity.tokenType
        val scope = tokenAttributeEntity.scope
        val refreshToken = tokenAttributeEntity.refreshToken

        // Arguments are positional, so their order must match TokenAttributes' parameters; no
        // value is checked or converted on the way.
        return TokenAttributes(
            accessToken,
            patientID,
            expiresIN,
            tokenType,
            scope,
            refreshToken
        )
    }
}
