/*
 * Paging state: total records, current page number, and nullable previous and next page strings.
 */
package edu.ralritor.mobile.domain.model

data class CurrentResultSet(
    val totalRecords: Int,
    val pageNumber: Int,
    val previousPage: String?,
    val nextPage: String?
)
