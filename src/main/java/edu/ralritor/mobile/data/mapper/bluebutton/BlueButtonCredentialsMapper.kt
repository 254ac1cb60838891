/*
 * Maps the remote BlueButtonCredentialsEntity to domain BlueButtonCredentialsAttributes, renaming
 * clientID to clientId and passing clientSecret through unchanged.
 */
package edu.ralritor.mobile.data.mapper.bluebutton

import edu.ralritor.mobile.data.remote.model.bluebutton.BlueButtonCredentialsEntity
import edu.ralritor.mobile.domain.model.bluebutton.BlueButtonCredentialsAttributes

class BlueButtonCredentialsMapper {
    fun toDomain(bbEntity: BlueButtonCredentialsEntity): BlueButtonCredentialsAttributes {
        return BlueButtonCredentialsAttributes(
            clientId = bbEntity.clientID,
            clientSecret = bbEntity.clientSecret
        )
    }
}
