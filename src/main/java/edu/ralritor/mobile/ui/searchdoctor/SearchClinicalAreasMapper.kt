package edu.ralritor.mobile.ui.searchdoctor

class SearchClinicalAreasMapper {
    /**
     * Wraps the list as given; null entries are kept, not filtered.
     */
    fun toModel(searchClinicalAreas: List<String?>): SearchClinicalAreasModel {
        return SearchClinicalAreasModel(
            searchClinicalAreas = searchClinicalAreas
        )
    }
}
