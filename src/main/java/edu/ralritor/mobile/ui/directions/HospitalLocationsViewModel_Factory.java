/*
 * Creates HospitalLocationsViewModel objects from a provider of LocationInteractor, building one
 * new view model per get() call.
 */
package edu.ralritor.mobile.ui.directions;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.location.LocationInteractor;

import javax.inject.Provider;

public final class HospitalLocationsViewModel_Factory implements Factory<HospitalLocationsViewModel> {
    /**
     * This is a raw Provider, so its element type is not checked when the factory is built, only
     * by the cast in get().
     */
    public final Provider provider;

    public HospitalLocationsViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static HospitalLocationsViewModel_Factory create(Provider provider) {
        return new HospitalLocationsViewModel_Factory(provider);
    }

    public static HospitalLocationsViewModel newInstance(LocationInteractor locationInteractor) {
        return new HospitalLocationsViewModel(locationInteractor);
    }

    @Override
    public HospitalLocationsViewModel get() {
        // Throws ClassCastException if the provider returns anything other than a
        // LocationInteractor.
        return newInstance((LocationInteractor) this.provider.get());
    }
}
