/*
 * Maps a token attributes entity to the domain TokenAttributes with TokenAttributesMapper and
 * returns it inside a Single, ready to be flatMapped from an API call.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.TokenAttributesMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.TokenAttributesEntity
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributes
import io.reactivex.Single

object TokenAttributesToSingle: (TokenAttributesEntity) -> Single<TokenAttributes> {
    override fun invoke(data: TokenAttributesEntity): Single<TokenAttributes> {
        return Single.just(TokenAttributesMapper().mapTokenAttributes(data))
    }
}
