/*
 * Builds GuestRegistrationViewModel objects for injection: create wraps a provider, and each get
 * call obtains a GuestInfoSaveInteractor from it and passes it to newInstance, producing a new
 * view model per call.
 */
package edu.ralritor.mobile.ui.guestregistration;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.guestinfo.GuestInfoSaveInteractor;

import javax.inject.Provider;

public final class GuestRegistrationViewModel_Factory implements Factory<GuestRegistrationViewModel> {
    /**
     * Raw Provider; get casts its value to GuestInfoSaveInteractor, throwing ClassCastException on
     * any other type.
     */
    public final Provider provider;

    public GuestRegistrationViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static GuestRegistrationViewModel_Factory create(Provider provider) {
        return new GuestRegistrationViewModel_Factory(provider);
    }

    public static GuestRegistrationViewModel newInstance(GuestInfoSaveInteractor guestInfoSaveInteractor) {
        return new GuestRegistrationViewModel(guestInfoSaveInteractor);
    }

    @Override
    public GuestRegistrationViewModel get() {
        return newInstance((GuestInfoSaveInteractor) this.provider.get());
    }
}
