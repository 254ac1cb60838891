package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchClinicalAreas

/**
 * The clinical areas offered by the search-by-specialty field.
 */
data class SearchClinicalAreasModel(
    val clinicalAreas: List<SearchClinicalAreas>
)
