/*
 * Wraps the access token string of a guest token response in a Single, so it can be used inside
 * flatMap.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.remote.model.GuestAccessTokenEntity
import io.reactivex.Single

object GuestTokenFallbackMapper {
    fun extractAccessToken(guestAccessTokenEntity: GuestAccessTokenEntity): Single<String> {
        return Single.just(guestAccessTokenEntity.accessToken)
    }
}
