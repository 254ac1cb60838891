package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.app.AppSessionInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeBannerInteractor;

import javax.inject.a;

/**
 * Two providers used by position: the first yields the HomeBannerInteractor, the second the
 * AppSessionInteractor.
 */
public final class HomeNavigationViewModel_Factory implements d {
    public final a menuInteractorProvider;
    public final a navigationInteractorProvider;

    public HomeNavigationViewModel_Factory(a menuInteractorProvider, a navigationInteractorProvider) {
        this.menuInteractorProvider = menuInteractorProvider;
        this.navigationInteractorProvider = navigationInteractorProvider;
    }

    /**
     * Order matters. The first argument must supply HomeBannerInteractor and the second
     * AppSessionInteractor, or the casts in get() fail.
     */
    public static HomeNavigationViewModel_Factory create(a menuInteractorProvider, a navigationInteractorProvider) {
        return new HomeNavigationViewModel_Factory(menuInteractorProvider, navigationInteractorProvider);
    }

    public static NewsViewModel newInstance(HomeBannerInteractor homeBannerInteractor, AppSessionInteractor appSessionInteractor) {
        return new NewsViewModel(homeBannerInteractor, appSessionInteractor);
    }

    /**
     * Queries both providers each time and returns a fresh NewsViewModel.
     */
    @Override
    public NewsViewModel get() {
        return newInstance((HomeBannerInteractor) this.menuInteractorProvider.get(), (AppSessionInteractor) this.navigationInteractorProvider.get());
    }
}
