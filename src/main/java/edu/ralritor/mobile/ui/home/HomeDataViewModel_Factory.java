package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.home.HomeDataInteractor;

import javax.inject.a;

/**
 * Builds an AppUpdateViewModel from one provider.
 */
public final class HomeDataViewModel_Factory implements d {
    public final a provider;

    public HomeDataViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static HomeDataViewModel_Factory create(a provider) {
        return new HomeDataViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a HomeDataInteractor already at hand.
     */
    public static AppUpdateViewModel newInstance(HomeDataInteractor homeDataInteractor) {
        return new AppUpdateViewModel(homeDataInteractor);
    }

    /**
     * New instance per call; a provider value of another type fails the cast.
     */
    @Override
    public AppUpdateViewModel get() {
        return newInstance((HomeDataInteractor) this.provider.get());
    }
}
