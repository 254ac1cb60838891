package edu.ralritor.mobile.ui.goodRx;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxPriceInteractor;

import javax.inject.a;

/**
 * Builds a MedicationsViewModel from one provider.
 */
public final class MedicationsViewModel_Factory implements d {
    public final a provider;

    public MedicationsViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static MedicationsViewModel_Factory create(a provider) {
        return new MedicationsViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a GoodRxPriceInteractor already at hand.
     */
    public static MedicationsViewModel newInstance(GoodRxPriceInteractor goodRxInteractor) {
        return new MedicationsViewModel(goodRxInteractor);
    }

    /**
     * New instance per call; the provider's value is cast to GoodRxPriceInteractor and throws if
     * it is another type.
     */
    @Override
    public MedicationsViewModel get() {
        return newInstance((GoodRxPriceInteractor) this.provider.get());
    }

}
