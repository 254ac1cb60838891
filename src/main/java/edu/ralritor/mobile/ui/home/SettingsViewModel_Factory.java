/*
 * Hands SettingsViewModel objects to Dagger. Each get() asks the stored provider for an
 * app-version interactor and passes it to the constructor.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.app.AppVersionInteractor;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory {
    public final Provider provider;

    public SettingsViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static SettingsViewModel_Factory create(Provider provider) {
        return new SettingsViewModel_Factory(provider);
    }

    public static SettingsViewModel newInstance(AppVersionInteractor appVersionInteractor) {
        return new SettingsViewModel(appVersionInteractor);
    }

    @Override
    public SettingsViewModel get() {
        // The raw provider's value is cast here, so a provider of another type fails with
        // ClassCastException only when get() runs.
        return newInstance((AppVersionInteractor) this.provider.get());
    }
}
