package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

import javax.inject.Provider;

/**
 * Builds a FavoriteMenuDataSource from an AppRepository provider.
 */
public final class HomeMenuStore_Factory implements Factory {
    public final Provider provider;

    public HomeMenuStore_Factory(Provider provider) {
        this.provider = provider;
    }

    public static HomeMenuStore_Factory create(Provider provider) {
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
