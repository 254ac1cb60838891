/*
 * Maps each insurance entity to a search-insurance domain item with one shared mapper and emits
 * the whole list as a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.SearchInsurancesMapper
import edu.ralritor.mobile.data.remote.model.InsurancesEntity

import io.reactivex.Single

internal object InsurancesListFn{
    fun mapList(insurancesList: List<InsurancesEntity>) = SearchInsurancesMapper().let { mapper -> Single.just(insurancesList.map {mapper.toSearchInsurances(it)}) }
}
