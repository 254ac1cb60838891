/*
 * Creates AppSettingsViewModel objects from a raw provider that must yield a
 * ConfigFetchInteractor.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.app.ConfigFetchInteractor;

import javax.inject.Provider;

public final class AppSettingsViewModel_Factory implements Factory {
    public final Provider provider;

    public AppSettingsViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static AppSettingsViewModel_Factory create(Provider provider) {
        return new AppSettingsViewModel_Factory(provider);
    }

    public static AppSettingsViewModel newInstance(ConfigFetchInteractor configFetchInteractor) {
        return new AppSettingsViewModel(configFetchInteractor);
    }

    @Override
    public AppSettingsViewModel get() {
        // The provider's element type is enforced only by this cast, so a provider of another type
        // fails with ClassCastException at this call.
        return newInstance((ConfigFetchInteractor) this.provider.get());
    }
}
