package edu.ralritor.mobile.ui.searchdoctor

class SearchLanguagesMapper {

    fun toSearchLanguagesModel(searchLanguages: List<String>): SearchLanguagesModel {
        // Wraps the list as given, with no filtering or sorting.
        return SearchLanguagesModel(
            searchLanguages
        )
    }

}
