package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.app.ConfigFetchInteractor;

import javax.inject.a;

/**
 * Builds an AppSettingsViewModel from one provider.
 */
public final class HomeSubmenuViewModel_Factory implements d {
    public final a provider;

    public HomeSubmenuViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static HomeSubmenuViewModel_Factory create(a provider) {
        return new HomeSubmenuViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a ConfigFetchInteractor already at hand.
     */
    public static AppSettingsViewModel newInstance(ConfigFetchInteractor configFetchInteractor) {
        return new AppSettingsViewModel(configFetchInteractor);
    }

    /**
     * Each call makes a new view model; the provider's value must be a ConfigFetchInteractor.
     */
    @Override
    public AppSettingsViewModel get() {
        return newInstance((ConfigFetchInteractor) this.provider.get());
    }
}
