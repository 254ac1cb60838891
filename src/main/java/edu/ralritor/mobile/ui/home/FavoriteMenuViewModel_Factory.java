/*
 * Creates FavoriteMenuViewModel objects from two raw providers read by position. The first
 * supplies a HomeFavoriteInteractor and the second a HomeSearchInteractor; get() casts each and
 * passes them to the constructor in that order.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.home.HomeFavoriteInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeSearchInteractor;

import javax.inject.Provider;

public final class FavoriteMenuViewModel_Factory implements Factory {
    /**
     * Yields the HomeFavoriteInteractor, the first constructor argument.
     */
    public final Provider favoritesInteractorProvider;
    /**
     * Yields the HomeSearchInteractor, the view model's second constructor argument.
     */
    public final Provider statusInteractorProvider;

    /**
     * Argument order matters: swapping the two providers still compiles, because both are raw, but
     * then get() throws ClassCastException.
     */
    public FavoriteMenuViewModel_Factory(Provider favoritesInteractorProvider, Provider statusInteractorProvider) {
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.statusInteractorProvider = statusInteractorProvider;
    }

    public static FavoriteMenuViewModel_Factory create(Provider favoritesInteractorProvider, Provider statusInteractorProvider) {
        return new FavoriteMenuViewModel_Factory(favoritesInteractorProvider, statusInteractorProvider);
    }

    public static FavoriteMenuViewModel newInstance(HomeFavoriteInteractor homeFavoriteInteractor, HomeSearchInteractor homeSearchInteractor) {
        return new FavoriteMenuViewModel(homeFavoriteInteractor, homeSearchInteractor);
    }

    @Override
    public FavoriteMenuViewModel get() {
        return newInstance((HomeFavoriteInteractor) this.favoritesInteractorProvider.get(), (HomeSearchInteractor) this.statusInteractorProvider.get());
    }
}
