/*
 * Declares four form-encoded POSTs to the same token endpoint. Path and encoding are identical, so
 * which grant is requested depends only on the fields the caller puts in the map. The methods
 * differ in response type and in whether they return an Rx Single or a Call.
 */
package edu.ralritor.mobile.data.remote.api

import edu.ralritor.mobile.data.remote.model.GrantPasswordEntity
import edu.ralritor.mobile.data.remote.model.GuestAccessTokenEntity
import edu.ralritor.mobile.data.remote.model.RefreshTokenEntity

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface TokenApi {

    @FormUrlEncoded
    @POST("/v1/oauth/token")
    fun getLoggedInUserAccessToken(@FieldMap body: Map<String, String>,
                                   @HeaderMap headers: Map<String, String>): Single<GrantPasswordEntity>

    @FormUrlEncoded
    @POST("/v1/oauth/token")
    fun getAccessTokenUsingRefreshToken(@FieldMap body: Map<String, String>,
                                        @HeaderMap headers: Map<String, String>): Single<RefreshTokenEntity>

    @FormUrlEncoded
    @POST("/v1/oauth/token")
    fun getGuestAccessToken(@FieldMap body: Map<String, String>,
                            @HeaderMap headers: Map<String, String>): Single<GuestAccessTokenEntity>

    /**
     * This makes the same refresh request as getAccessTokenUsingRefreshToken but returns a Call,
     * which the caller can execute() directly on the current thread outside an Rx chain.
     */
    @FormUrlEncoded
    @POST("/v1/oauth/token")
    fun getAccessTokenUsingRefreshTokenWithCall(@FieldMap body: Map<String, String>,
                                                @HeaderMap headers: Map<String, String>): Call<RefreshTokenEntity>
}
