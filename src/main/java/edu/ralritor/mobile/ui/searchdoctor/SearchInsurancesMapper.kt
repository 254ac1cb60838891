package edu.ralritor.mobile.ui.searchdoctor

class SearchInsurancesMapper {

    fun toSearchInsurancesModel(searchInsurances: List<String>): SearchInsurancesModel {
        // Wraps the list as given, with no filtering or sorting.
        return SearchInsurancesModel(
            searchInsurances
        )
    }

}
