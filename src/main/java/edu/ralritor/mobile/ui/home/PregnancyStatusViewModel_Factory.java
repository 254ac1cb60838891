/*
 * Creates PregnancyStatusViewModel objects from a raw provider of PregnancyStatusInteractor, one
 * new view model per get() call.
 */
package edu.ralritor.mobile.ui.home;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.pregnancy.PregnancyStatusInteractor;

import javax.inject.Provider;

public final class PregnancyStatusViewModel_Factory implements Factory {
    /**
     * The provider is untyped, so the only type check on what it yields is the cast in get().
     */
    public final Provider provider;

    public PregnancyStatusViewModel_Factory(Provider provider) {
        this.provider = provider;
    }

    public static PregnancyStatusViewModel_Factory create(Provider provider) {
        return new PregnancyStatusViewModel_Factory(provider);
    }

    public static PregnancyStatusViewModel newInstance(PregnancyStatusInteractor pregnancyStatusInteractor) {
        return new PregnancyStatusViewModel(pregnancyStatusInteractor);
    }

    @Override
    public PregnancyStatusViewModel get() {
        return newInstance((PregnancyStatusInteractor) this.provider.get());
    }
}
