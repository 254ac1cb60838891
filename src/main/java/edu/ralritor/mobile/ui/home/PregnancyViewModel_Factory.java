package edu.ralritor.mobile.ui.home;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.pregnancy.PregnancyStatusInteractor;

import javax.inject.a;

/**
 * Builds a PregnancyStatusViewModel from one provider.
 */
public final class PregnancyViewModel_Factory implements d {
    public final a provider;

    public PregnancyViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static PregnancyViewModel_Factory create(a provider) {
        return new PregnancyViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a PregnancyStatusInteractor already at hand.
     */
    public static PregnancyStatusViewModel newInstance(PregnancyStatusInteractor pregnancyStatusInteractor) {
        return new PregnancyStatusViewModel(pregnancyStatusInteractor);
    }

    /**
     * Returns a new view model each time. A value that is not a PregnancyStatusInteractor throws
     * ClassCastException.
     */
    @Override
    public PregnancyStatusViewModel get() {
        return newInstance((PregnancyStatusInteractor) this.provider.get());
    }
}
