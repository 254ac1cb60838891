package edu.ralritor.mobile.ui.goodRx;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxDrugInteractor;

import javax.inject.a;

/**
 * Builds a PriceComparisonViewModel from one provider.
 */
public final class MedicationsPricesViewModel_Factory implements d {
    public final a provider;

    public MedicationsPricesViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static MedicationsPricesViewModel_Factory create(a provider) {
        return new MedicationsPricesViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a GoodRxDrugInteractor already at hand.
     */
    public static PriceComparisonViewModel newInstance(GoodRxDrugInteractor goodRxDrugInteractor) {
        return new PriceComparisonViewModel(goodRxDrugInteractor);
    }

    /**
     * Returns a fresh view model each time. The provider must yield a GoodRxDrugInteractor or
     * ClassCastException is thrown.
     */
    @Override
    public PriceComparisonViewModel get() {
        return newInstance((GoodRxDrugInteractor) this.provider.get());
    }
}
