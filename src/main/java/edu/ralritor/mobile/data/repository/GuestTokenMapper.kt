/*
 * Wraps the access token of a guest token response in a Single so it can be used in flatMap
 * chains.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.remote.model.GuestAccessTokenEntity
import io.reactivex.Single

object GuestTokenMapper {
    fun extractAccessToken(guestAccessTokenEntity: GuestAccessTokenEntity): Single<String> {
        return Single.just(guestAccessTokenEntity.accessToken)
    }
}
