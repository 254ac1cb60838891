/*
 * Fetches the registration service status in one GET, with caller-supplied headers, leaving
 * interpretation to the caller.
 */
package edu.ralritor.mobile.data.remote.api

import edu.ralritor.mobile.data.remote.model.servicestatus.RegistrationServiceStatusEntity

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap

interface ServiceStatusApi {
    @GET("/v1/status/registration")
    fun getRegistrationServiceStatus(@HeaderMap headers: Map<String, String>): Single<RegistrationServiceStatusEntity>
}
