/*
 * Maps one remote language entry to SearchLanguages, renaming id to languageId and desc to
 * languageDesc.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.LanguagesEntity
import edu.ralritor.mobile.domain.model.SearchLanguages

class SearchLanguagesMapper {

    fun toSearchLanguages(languagesEntity: LanguagesEntity): SearchLanguages {
        return SearchLanguages(
            languageId = languagesEntity.id,
            languageDesc = languagesEntity.desc
        )
    }
}
