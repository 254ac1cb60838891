/*
 * Builds MileageViewModel objects for injection: create wraps a provider, and each get pulls a
 * MileageInteractor from it and hands it to newInstance, so every call yields a new view model.
 */
package edu.ralritor.mobile.ui.directions;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.mileage.MileageInteractor;

import javax.inject.Provider;

public final class MileageViewModel_Factory implements Factory<MileageViewModel> {

    public final Provider provider;

    public MileageViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static MileageViewModel_Factory create(Provider provider) {
        return new MileageViewModel_Factory(provider);
    }

    public static MileageViewModel newInstance(MileageInteractor mileageInteractor) {
        return new MileageViewModel(mileageInteractor);
    }

    @Override
    public MileageViewModel get() {
        // The provider is raw, so a value that is not a MileageInteractor fails this cast.
        return newInstance((MileageInteractor) provider.get());
    }
}
