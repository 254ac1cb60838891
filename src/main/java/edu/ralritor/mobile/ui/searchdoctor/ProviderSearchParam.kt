/*
 * Holds the provider search filters and paging values. clinicalarea, pagesize and pagenumber are
 * var, so they can change after creation.
 */
package edu.ralritor.mobile.ui.searchdoctor

data class ProviderSearchParam(
    val keyword: String?,
    val gender: String?,
    val languages: List<String>?,
    val insurances: List<String>?,
    var clinicalarea: List<String>?,
    val npis: List<String>?,
    var pagesize: Int,
    var pagenumber: Int,
    private var isFromCOVIDFlow: Boolean
)
