/*
 * Maps each language entity to a search-language domain item with one shared mapper and emits the
 * whole list as a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.SearchLanguagesMapper
import edu.ralritor.mobile.data.remote.model.LanguagesEntity

import io.reactivex.Single

internal object LanguagesListFn{
    fun mapList(languagesList: List<LanguagesEntity>) = SearchLanguagesMapper().let { mapper -> Single.just(languagesList.map {mapper.toSearchLanguages(it)}) }
}
