package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.home.HomeDataInteractor;

import javax.inject.Provider;

/**
 * Builds an AppUpdateViewModel from one provider.
 */
public final class HomeDataViewModel_Factory implements Factory {
    public final Provider provider;

    public HomeDataViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static HomeDataViewModel_Factory create(Provider provider) {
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
