/*
 * Creates FavoriteMenuDataSource objects, each built around the AppRepository that the raw
 * provider returns when get() runs.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

import javax.inject.Provider;

public final class FavoriteMenuDataSource_Factory implements Factory {
    public final Provider provider;

    public FavoriteMenuDataSource_Factory(Provider provider) {
        this.provider = provider;
    }

    public static FavoriteMenuDataSource_Factory create(Provider provider) {
        return new FavoriteMenuDataSource_Factory(provider);
    }

    /**
     * Constructs the data source directly from a repository the caller holds, without the
     * provider.
     */
    public static FavoriteMenuDataSource newInstance(AppRepository appRepository) {
        return new FavoriteMenuDataSource(appRepository);
    }

    @Override
    public FavoriteMenuDataSource get() {
        return newInstance((AppRepository) this.provider.get());
    }
}
