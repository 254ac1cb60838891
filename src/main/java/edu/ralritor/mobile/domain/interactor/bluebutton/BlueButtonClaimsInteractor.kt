package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributesParam
import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributes
import io.reactivex.Single

/**
 * Passes the TokenAttributesParam straight to fetchBlueButtonToken without checking it, and returns
 * that Single.
 */
class BlueButtonClaimsInteractor(val repository: AppRepository) {
    fun execute(
        tokenAttributes: TokenAttributesParam
    ): Single<TokenAttributes> {
        return repository.fetchBlueButtonToken(tokenAttributes) as Single<TokenAttributes>
    }
}
