/*
 * Maps a pregnancy status entity to its domain model as a Single that succeeds immediately;
 * PregnancyStatusTokenFn uses it after the API call.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.pregnancy.PregnancyStatusMapper
import edu.ralritor.mobile.data.remote.model.pregnancy.PregnancyStatusEntity

import io.reactivex.Single

internal object PregnancyStatusSingleFn{
    fun mapPregnancyStatus(pregnancyEntity: PregnancyStatusEntity) =
        Single.just(PregnancyStatusMapper().mapPregnancyStatus(pregnancyEntity))
}
