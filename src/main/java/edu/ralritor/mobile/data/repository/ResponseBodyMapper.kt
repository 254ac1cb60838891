/*
 * Converts a whole Retrofit Response of a registration, not just its body, using the repository's
 * createdPatientInfoMapper, and wraps the domain model in a Single.
 */
package edu.ralritor.mobile.data.repository

import io.reactivex.Single
import io.reactivex.SingleSource
import edu.ralritor.mobile.data.remote.model.CreatedPatientInfoEntity
import retrofit2.Response

/**
 * Convert Retrofit's Response object of a patient registration to its domain model
 */
class ResponseBodyMapper (
        private val careRepository: CareRepository
) : (Response<CreatedPatientInfoEntity>) -> SingleSource<*> {
    /**
     * The mapper is read from the repository on each call.
     */
    fun wrapResponse(response: Response<CreatedPatientInfoEntity>) = Single.just(careRepository.createdPatientInfoMapper.toDomain(response))

    override fun invoke(response: Response<CreatedPatientInfoEntity>): SingleSource<*> = wrapResponse(response)
}
