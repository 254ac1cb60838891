/*
 * Creates NewsViewModel objects from two raw providers. get() casts the first to
 * HomeBannerInteractor and the second to AppSessionInteractor, and hands both to the constructor
 * in that order.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.app.AppSessionInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeBannerInteractor;

import javax.inject.Provider;

public final class NewsViewModel_Factory implements Factory {
    /**
     * Yields the HomeBannerInteractor, the first constructor argument.
     */
    public final Provider menuInteractorProvider;
    /**
     * Yields the AppSessionInteractor, the second constructor argument.
     */
    public final Provider navigationInteractorProvider;

    public NewsViewModel_Factory(Provider menuInteractorProvider, Provider navigationInteractorProvider) {
        this.menuInteractorProvider = menuInteractorProvider;
        this.navigationInteractorProvider = navigationInteractorProvider;
    }

    public static NewsViewModel_Factory create(Provider menuInteractorProvider, Provider navigationInteractorProvider) {
        return new NewsViewModel_Factory(menuInteractorProvider, navigationInteractorProvider);
    }

    public static NewsViewModel newInstance(HomeBannerInteractor homeBannerInteractor, AppSessionInteractor appSessionInteractor) {
        return new NewsViewModel(homeBannerInteractor, appSessionInteractor);
    }

    @Override
    public NewsViewModel get() {
        // Each call builds a new view model, and a provider of another type fails its cast with
        // ClassCastException.
        return newInstance((HomeBannerInteractor) this.menuInteractorProvider.get(), (AppSessionInteractor) this.navigationInteractorProvider.get());
    }
}
