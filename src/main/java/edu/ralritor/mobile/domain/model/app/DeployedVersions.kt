/*
 * Wraps a list of DeployedState that Gson reads from the JSON key "deployedVersions".
 */
package edu.ralritor.mobile.domain.model.app

import com.google.gson.annotations.SerializedName

data class DeployedVersions(
    @SerializedName("deployedVersions") val deployedVersions: List<DeployedState>
)
