package edu.ralritor.mobile.ui.guestregistration;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.guestinfo.GuestInfoSaveInteractor;

import javax.inject.a;

/**
 * Builds a GuestRegistrationViewModel from one provider.
 */
public final class GuestRegistrationViewModel_Factory implements d {
    public final a provider;

    public GuestRegistrationViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static GuestRegistrationViewModel_Factory create(a provider) {
        return new GuestRegistrationViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a GuestInfoSaveInteractor already at hand.
     */
    public static GuestRegistrationViewModel newInstance(GuestInfoSaveInteractor guestInfoSaveInteractor) {
        return new GuestRegistrationViewModel(guestInfoSaveInteractor);
    }

    /**
     * Each call asks the provider again and returns a new view model. A value that is not a
     * GuestInfoSaveInteractor fails the cast.
     */
    @Override
    public GuestRegistrationViewModel get() {
        return newInstance((GuestInfoSaveInteractor) this.provider.get());
    }
}
