/*
 * Builds HomeMenuViewModel objects for injection from two providers: each get call takes one value
 * from each and passes both to newInstance, which constructs a new view model.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.app.AppCleanupInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppStartupInteractor;

import javax.inject.Provider;

public final class HomeMenuViewModel_Factory implements Factory {
    /**
     * Supplies the AppCleanupInteractor, the first constructor argument.
     */
    public final Provider menuItemInteractorProvider;
    /**
     * Supplies the AppStartupInteractor, the second constructor argument.
     */
    public final Provider appSettingsInteractorProvider;

    public HomeMenuViewModel_Factory(Provider menuItemInteractorProvider, Provider appSettingsInteractorProvider) {
        this.menuItemInteractorProvider = menuItemInteractorProvider;
        this.appSettingsInteractorProvider = appSettingsInteractorProvider;
    }

    public static HomeMenuViewModel_Factory create(Provider menuItemInteractorProvider, Provider appSettingsInteractorProvider) {
        return new HomeMenuViewModel_Factory(menuItemInteractorProvider, appSettingsInteractorProvider);
    }

    public static HomeMenuViewModel newInstance(AppCleanupInteractor appCleanupInteractor, AppStartupInteractor appStartupInteractor) {
        return new HomeMenuViewModel(appCleanupInteractor, appStartupInteractor);
    }

    @Override
    public HomeMenuViewModel get() {
        // The providers are raw, so a value of the wrong type throws ClassCastException here;
        // swapping the two providers in create would fail the same way.
        return newInstance((AppCleanupInteractor) this.menuItemInteractorProvider.get(), (AppStartupInteractor) this.appSettingsInteractorProvider.get());
    }
}
