/*
 * Creates PriceComparisonViewModel objects, each built with the GoodRxDrugInteractor that the
 * stored provider returns when get() is called.
 */
package edu.ralritor.mobile.ui.goodRx;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxDrugInteractor;

import javax.inject.Provider;

public final class PriceComparisonViewModel_Factory implements Factory<PriceComparisonViewModel> {
    public final Provider<GoodRxDrugInteractor> provider;

    public PriceComparisonViewModel_Factory(Provider<GoodRxDrugInteractor> provider) {
        this.provider = provider;
    }

    public static PriceComparisonViewModel_Factory create(Provider<GoodRxDrugInteractor> provider) {
        return new PriceComparisonViewModel_Factory(provider);
    }

    /**
     * Builds the view model from an interactor the caller already holds, with no provider
     * involved.
     */
    public static PriceComparisonViewModel newInstance(GoodRxDrugInteractor goodRxDrugInteractor) {
        return new PriceComparisonViewModel(goodRxDrugInteractor);
    }

    @Override
    public PriceComparisonViewModel get() {
        // Each call constructs a new view model, and this factory caches nothing.
        return newInstance((GoodRxDrugInteractor) this.provider.get());
    }
}
