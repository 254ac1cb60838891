package edu.ralritor.mobile.data.repository

import io.reactivex.v
import io.reactivex.z
import retrofit2.Response

/**
 * Convert Retrofit's Response object of a patient registration to its domain model
 */
class ResponseBodyMapper (
        private val careRepository: CareRepository
) : (Response<*>) -> z<*> {
    /**
     * createdPatientInfoMapper gets the full Response, so it can also read the status and headers
     * as well as the body.
     */
    fun wrapResponse(response: Response<*>) = v.j(careRepository.createdPatientInfoMapper.toDomain(response))

    override fun invoke(response: Response<*>): z<*> = wrapResponse(response)
}
