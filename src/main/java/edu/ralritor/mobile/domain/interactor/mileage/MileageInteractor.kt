package edu.ralritor.mobile.domain.interactor.mileage

import edu.ralritor.mobile.domain.model.MileageAttributes
import edu.ralritor.mobile.domain.model.MileageAttributesParam
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Fetches distance and travel times from the origins to the destinations of the parameter.
 */
class MileageInteractor(private val repository: AppRepository) {

    @Suppress("UNCHECKED_CAST")
    fun execute(param: MileageAttributesParam): Single<MileageAttributes> =
        repository.fetchMileage(param) as Single<MileageAttributes>
}
