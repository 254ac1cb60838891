/*
 * Creates AppUpdateViewModel objects, passing the HomeDataInteractor from the stored raw provider
 * to the constructor on each get() call.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.home.HomeDataInteractor;

import javax.inject.Provider;

/**
 * The class uses the raw Factory type, but get() narrows its return type to AppUpdateViewModel, so
 * callers of this class need no cast.
 */
public final class AppUpdateViewModel_Factory implements Factory {
    public final Provider provider;

    public AppUpdateViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static AppUpdateViewModel_Factory create(Provider provider) {
        return new AppUpdateViewModel_Factory(provider);
    }

    public static AppUpdateViewModel newInstance(HomeDataInteractor homeDataInteractor) {
        return new AppUpdateViewModel(homeDataInteractor);
    }

    @Override
    public AppUpdateViewModel get() {
        return newInstance((HomeDataInteractor) this.provider.get());
    }
}
