package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The directory search the user asked for: keyword, gender, language ids, insurance names,
 * clinical area ids, NPIs, and the page (1-based) of pageSize rows to fetch.
 */
@Parcelize
data class ProviderSearchParamModel(
    val keyword: String?,
    val gender: String?,
    val languages: List<String>?,
    val insurances: List<String>?,
    val clinicalAreas: List<String>?,
    val npis: List<String>?,
    var pageSize: Int = 25,
    var pageNumber: Int = 1,
    var isFromCOVIDFlow: Boolean = false
) : Parcelable
