/*
 * Maps a clear-access-code response entity to its domain result as a Single that succeeds
 * immediately; ClearAccessCodeTokenFn runs it as the flatMap step.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.signupusingcode.ClearAccessCodeMapper
import edu.ralritor.mobile.data.remote.model.signupusingcode.ClearAccessCodeEntity

import io.reactivex.Single

internal object ClearAccessCodeResultFn{
    fun mapClearAccessCode(clearAccessCodeEntity: ClearAccessCodeEntity) =
            Single.just(ClearAccessCodeMapper().mapClearAccessCodeResult(clearAccessCodeEntity))
}
