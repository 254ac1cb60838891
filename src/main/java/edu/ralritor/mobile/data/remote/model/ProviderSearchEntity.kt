/*
 * Pairs the list of providers under the "Providers" key with the integer under "TotalRecords".
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ProviderSearchEntity(
    @SerializedName("Providers")
    val providerRemotes: List<ProviderRemote>,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
