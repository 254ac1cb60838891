/*
 * Maps each clinical area entity to its domain model with one shared mapper and emits the list as
 * one Single value.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.ClinicalAreasMapper
import edu.ralritor.mobile.data.remote.model.ClinicalAreasEntity

import io.reactivex.Single

internal object ClinicalAreasListFn{
    fun mapList(clinicalAreasList: List<ClinicalAreasEntity>) = ClinicalAreasMapper().let { mapper -> Single.just(clinicalAreasList.map{ mapper.toDomain(it)}) }
}
