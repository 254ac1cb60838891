/*
 * Converts a Blue Button credentials entity to its domain model and emits it as a Single that
 * succeeds immediately with that value.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.BlueButtonCredentialsMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.BlueButtonCredentialsEntity

import io.reactivex.Single

internal object BlueButtonCredentialsSingleFn {
    fun mapToSingle(entity: BlueButtonCredentialsEntity) =
        Single.just(BlueButtonCredentialsMapper().toDomain(entity))
}
