/*
 * Creates HomeViewModel objects, each built from the values the two stored providers return when
 * get() runs.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.app.AppStateInteractor;

import javax.inject.Provider;

/**
 * Two providers used by position: the first yields Provider FavoriteMenuDataSource, the second an
 * AppStateInteractor.
 */
public final class HomeViewModel_Factory implements Factory {
    /**
     * Yields the FavoriteMenuDataSource, the first constructor argument.
     */
    public final Provider dataStoreProvider;
    /**
     * Yields the AppStateInteractor, the second constructor argument.
     */
    public final Provider settingsInteractorProvider;

    public HomeViewModel_Factory(Provider dataStoreProvider, Provider settingsInteractorProvider) {
        this.dataStoreProvider = dataStoreProvider;
        this.settingsInteractorProvider = settingsInteractorProvider;
    }

    public static HomeViewModel_Factory create(Provider dataStoreProvider, Provider settingsInteractorProvider) {
        return new HomeViewModel_Factory(dataStoreProvider, settingsInteractorProvider);
    }

    public static HomeViewModel newInstance(FavoriteMenuDataSource favoriteMenuDataSource, AppStateInteractor appStateInteractor) {
        return new HomeViewModel(favoriteMenuDataSource, appStateInteractor);
    }

    @Override
    public HomeViewModel get() {
        // Both providers are raw, so a provider of the wrong type or in the wrong position only
        // shows up here, as a ClassCastException.
        return newInstance((FavoriteMenuDataSource) this.dataStoreProvider.get(), (AppStateInteractor) this.settingsInteractorProvider.get());
    }

}
