package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.repository.AppRepository;

import javax.inject.a;

/**
 * Builds a FavoriteMenuDataSource from an AppRepository provider.
 */
public final class HomeMenuStore_Factory implements d {
    public final a provider;

    public HomeMenuStore_Factory(a provider) {
        this.provider = provider;
    }

    public static HomeMenuStore_Factory create(a provider) {
        return new HomeMenuStore_Factory(provider);
    }

    public static FavoriteMenuDataSource newInstance(AppRepository appRepository) {
        return new FavoriteMenuDataSource(appRepository);
    }

    /**
     * Creates a new data source on each call rather than reusing one; the cast throws if the
     * provider's value is not an AppRepository.
     */
    @Override
    public FavoriteMenuDataSource get() {
        return newInstance((AppRepository) this.provider.get());
    }
}
