/*
 * Holds a provider search request, which Gson writes under the JSON keys given in each
 * SerializedName annotation.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The filters are string lists, while pagesize and pagenumber are sent as JSON numbers.
 */
data class ProviderSearchParamEntity(
    @SerializedName("key")
    val keyword: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("languages")
    val languages: List<String>,
    @SerializedName("insurances")
    val insurances: List<String>,
    @SerializedName("clinicalarea")
    val clinicalAreas: List<String>,
    @SerializedName("npis")
    val npis: List<String>,
    @SerializedName("pagesize")
    val pagesize: Int,
    @SerializedName("pagenumber")
    val pagenumber: Int
)
