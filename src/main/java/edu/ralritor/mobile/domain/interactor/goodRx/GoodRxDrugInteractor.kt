package edu.ralritor.mobile.domain.interactor.goodRx

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.goodRx.MedicinePrices
import io.reactivex.Single

/**
 * Compares the GoodRx prices of one drug, given its NDC code.
 */
class GoodRxDrugInteractor(val repository: AppRepository) {
    fun execute(ndc: String): Single<MedicinePrices> {
        return repository.fetchPriceComparison(ndc) as Single<MedicinePrices>
    }
}
