/*
 * Wraps a list of domain SearchClinicalAreas in a SearchClinicalAreasModel as is, without
 * filtering or sorting.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchClinicalAreas

class SearchClinicalAreasMapper {
    fun toModel(searchClinicalAreas: List<SearchClinicalAreas>): SearchClinicalAreasModel {
        return SearchClinicalAreasModel(
            clinicalAreas = searchClinicalAreas
        )
    }
}
