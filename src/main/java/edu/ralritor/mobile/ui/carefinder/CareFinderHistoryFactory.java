package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CompareCareOptionsViewModel from a CareFinderUseCase. A separate view model is created on
 * every get() call.
 */
public final class CareFinderHistoryFactory implements Factory<CompareCareOptionsViewModel> {
  public final Provider<CareFinderUseCase> providerProvider;

  public CareFinderHistoryFactory(Provider<CareFinderUseCase> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CompareCareOptionsViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderHistoryFactory create(Provider<CareFinderUseCase> providerProvider) {
    return new CareFinderHistoryFactory(providerProvider);
  }

  public static CompareCareOptionsViewModel newInstance(CareFinderUseCase provider) {
    return new CompareCareOptionsViewModel(provider);
  }
}
