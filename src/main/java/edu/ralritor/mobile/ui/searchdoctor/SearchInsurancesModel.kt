package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchInsurances

/**
 * The insurance plans offered by the search filter.
 */
data class SearchInsurancesModel(
    val insurances: List<SearchInsurances>
)
