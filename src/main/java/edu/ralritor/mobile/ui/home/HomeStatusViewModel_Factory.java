package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.home.HomeFavoriteInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeSearchInteractor;

import javax.inject.a;

/**
 * Two providers used by position: the first yields the HomeFavoriteInteractor, the second the
 * HomeSearchInteractor.
 */
public final class HomeStatusViewModel_Factory implements d {
    public final a favoritesInteractorProvider;
    public final a statusInteractorProvider;

    public HomeStatusViewModel_Factory(a favoritesInteractorProvider, a statusInteractorProvider) {
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.statusInteractorProvider = statusInteractorProvider;
    }

    /**
     * The first argument must supply HomeFavoriteInteractor and the second HomeSearchInteractor;
     * swapping them breaks the casts in get().
     */
    public static HomeStatusViewModel_Factory create(a favoritesInteractorProvider, a statusInteractorProvider) {
        return new HomeStatusViewModel_Factory(favoritesInteractorProvider, statusInteractorProvider);
    }

    public static FavoriteMenuViewModel newInstance(HomeFavoriteInteractor homeFavoriteInteractor, HomeSearchInteractor homeSearchInteractor) {
        return new FavoriteMenuViewModel(homeFavoriteInteractor, homeSearchInteractor);
    }

    /**
     * Queries both providers and builds a new FavoriteMenuViewModel on every call.
     */
    @Override
    public FavoriteMenuViewModel get() {
        return newInstance((HomeFavoriteInteractor) this.favoritesInteractorProvider.get(), (HomeSearchInteractor) this.statusInteractorProvider.get());
    }
}
