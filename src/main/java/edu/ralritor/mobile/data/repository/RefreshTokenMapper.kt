/*
 * Wraps the access token of a refresh token response in a Single for use inside flatMap chains.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.remote.model.RefreshTokenEntity
import io.reactivex.Single

object RefreshTokenMapper {
    fun extractAccessToken(refreshTokenEntity: RefreshTokenEntity): Single<String> {
        return Single.just(refreshTokenEntity.accessToken)
    }
}
