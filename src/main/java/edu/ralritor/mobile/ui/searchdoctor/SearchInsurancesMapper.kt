/*
 * Wraps the domain insurance list in a SearchInsurancesModel without transforming any of its
 * entries.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchInsurances

class SearchInsurancesMapper {

    fun toSearchInsurancesModel(searchInsurances: List<SearchInsurances>): SearchInsurancesModel {
        return SearchInsurancesModel(
            searchInsurances
        )
    }

}
