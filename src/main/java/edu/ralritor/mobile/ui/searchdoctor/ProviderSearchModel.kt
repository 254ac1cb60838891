package edu.ralritor.mobile.ui.searchdoctor

/**
 * One page of directory search results and the total count of matches.
 */
data class ProviderSearchModel(
    val providers: List<ProviderModel>,
    val totalRecords: Int
)
