/*
 * Paging state Gson reads from JSON: the record total, the page number, and nullable previous and
 * next page strings that a response may omit.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class CurrentResultSet(
    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("PageNumber")
    val pageNumber: Int,
    @SerializedName("PreviousPage")
    val previousPage: String?,
    @SerializedName("NextPage")
    val nextPage: String?
)
