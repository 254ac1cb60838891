package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.app.AppStateInteractor;

import javax.inject.a;

/**
 * Two providers used by position: the first yields a FavoriteMenuDataSource, the second an
 * AppStateInteractor.
 */
public final class HomeSettingsViewModel_Factory implements d {
    public final a dataStoreProvider;
    public final a settingsInteractorProvider;

    public HomeSettingsViewModel_Factory(a dataStoreProvider, a settingsInteractorProvider) {
        this.dataStoreProvider = dataStoreProvider;
        this.settingsInteractorProvider = settingsInteractorProvider;
    }

    /**
     * Keep the data source first and the interactor second; swapped, get() throws on its first
     * cast.
     */
    public static HomeSettingsViewModel_Factory create(a dataStoreProvider, a settingsInteractorProvider) {
        return new HomeSettingsViewModel_Factory(dataStoreProvider, settingsInteractorProvider);
    }

    public static HomeViewModel newInstance(FavoriteMenuDataSource favoriteMenuDataSource, AppStateInteractor appStateInteractor) {
        return new HomeViewModel(favoriteMenuDataSource, appStateInteractor);
    }

    /**
     * Queries both providers and returns a new HomeViewModel on every call.
     */
    @Override
    public HomeViewModel get() {
        return newInstance((FavoriteMenuDataSource) this.dataStoreProvider.get(), (AppStateInteractor) this.settingsInteractorProvider.get());
    }

}
