package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.app.AppCleanupInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppStartupInteractor;

import javax.inject.a;

/**
 * Two providers used by position: the first yields the AppCleanupInteractor, the second the
 * AppStartupInteractor.
 */
public final class HomeMenuViewModel_Factory implements d {
    public final a menuItemInteractorProvider;
    public final a appSettingsInteractorProvider;

    public HomeMenuViewModel_Factory(a menuItemInteractorProvider, a appSettingsInteractorProvider) {
        this.menuItemInteractorProvider = menuItemInteractorProvider;
        this.appSettingsInteractorProvider = appSettingsInteractorProvider;
    }

    /**
     * Argument order must match the constructor; swapping the two makes both casts in get() fail.
     */
    public static HomeMenuViewModel_Factory create(a menuItemInteractorProvider, a appSettingsInteractorProvider) {
        return new HomeMenuViewModel_Factory(menuItemInteractorProvider, appSettingsInteractorProvider);
    }

    public static HomeMenuViewModel newInstance(AppCleanupInteractor appCleanupInteractor, AppStartupInteractor appStartupInteractor) {
        return new HomeMenuViewModel(appCleanupInteractor, appStartupInteractor);
    }

    /**
     * Both providers are queried on every call, and each call returns a new HomeMenuViewModel.
     */
    @Override
    public HomeMenuViewModel get() {
        return newInstance((AppCleanupInteractor) this.menuItemInteractorProvider.get(), (AppStartupInteractor) this.appSettingsInteractorProvider.get());
    }
}
