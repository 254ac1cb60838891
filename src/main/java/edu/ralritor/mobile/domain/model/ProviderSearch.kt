package edu.ralritor.mobile.domain.model

/**
 * One page of the directory provider search with the total count of matches.
 */
data class ProviderSearch(
    val providers: List<DirectoryProvider>,
    val totalRecords: Int
)
