/*
 * Models a JSON list of deployed versions that Gson fills by key, each entry pairing an apiKey
 * with a version and a lastUpdated value kept as raw strings.
 */
package edu.ralritor.mobile.data.remote.model.app

import com.google.gson.annotations.SerializedName

data class DeployedVersionsEntity(
    @SerializedName("deployedVersions")
    val deployedVersions: List<DeployedStateEntity>
) {

    data class DeployedStateEntity(
        @SerializedName("apiKey")
        val apiKey: String,

        @SerializedName("version")
        val version: String,

        @SerializedName("lastUpdated")
        val lastUpdated: String
    )

}
