package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.app.FeatureFlagsInteractor;

import javax.inject.a;

/**
 * Builds a DeployedVersionsViewModel from one provider.
 */
public final class FavoritesViewModel_Factory implements d {
    public final a provider;

    public FavoritesViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static FavoritesViewModel_Factory create(a provider) {
        return new FavoritesViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a FeatureFlagsInteractor already at hand.
     */
    public static DeployedVersionsViewModel newInstance(FeatureFlagsInteractor featureFlagsInteractor) {
        return new DeployedVersionsViewModel(featureFlagsInteractor);
    }

    /**
     * New instance per call; a provider value that is not a FeatureFlagsInteractor throws
     * ClassCastException.
     */
    @Override
    public DeployedVersionsViewModel get() {
        return newInstance((FeatureFlagsInteractor) this.provider.get());
    }
}
