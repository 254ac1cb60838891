/*
 * Creates DeployedVersionsViewModel objects from a raw provider that must yield a
 * FeatureFlagsInteractor.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.app.FeatureFlagsInteractor;

import javax.inject.Provider;

public final class DeployedVersionsViewModel_Factory implements Factory {
    public final Provider provider;

    public DeployedVersionsViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static DeployedVersionsViewModel_Factory create(Provider provider) {
        return new DeployedVersionsViewModel_Factory(provider);
    }

    public static DeployedVersionsViewModel newInstance(FeatureFlagsInteractor featureFlagsInteractor) {
        return new DeployedVersionsViewModel(featureFlagsInteractor);
    }

    @Override
    public DeployedVersionsViewModel get() {
        // If the provider returns any other type, this cast fails with ClassCastException;
        // otherwise each call builds a new view model.
        return newInstance((FeatureFlagsInteractor) this.provider.get());
    }
}
