/*
 * Builds MedicationsViewModel objects for injection: create wraps a provider of
 * GoodRxPriceInteractor, and get pulls one interactor from it per call and passes it to
 * newInstance, which constructs a fresh view model.
 */
package edu.ralritor.mobile.ui.goodRx;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxPriceInteractor;

import javax.inject.Provider;

public final class MedicationsViewModel_Factory implements Factory<MedicationsViewModel> {
    public final Provider<GoodRxPriceInteractor> provider;

    public MedicationsViewModel_Factory(Provider<GoodRxPriceInteractor> provider) {
        this.provider = provider;
    }

    public static MedicationsViewModel_Factory create(Provider<GoodRxPriceInteractor> provider) {
        return new MedicationsViewModel_Factory(provider);
    }

    /**
     * Usable without a provider when an interactor is already at hand.
     */
    public static MedicationsViewModel newInstance(GoodRxPriceInteractor goodRxInteractor) {
        return new MedicationsViewModel(goodRxInteractor);
    }

    @Override
    public MedicationsViewModel get() {
        return newInstance((GoodRxPriceInteractor) this.provider.get());
    }

}
