/*
 * Wraps the domain languages in a SearchLanguagesModel, copying them into a new mutable list
 * first.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchLanguages

class SearchLanguagesMapper {

    fun toSearchLanguagesModel(searchLanguages: List<SearchLanguages>): SearchLanguagesModel {
        return SearchLanguagesModel(
            searchLanguages.toMutableList()
        )
    }

}
