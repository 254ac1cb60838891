/*
 * Lets Dagger build CompareCareOptionsViewModel: the use case provider given to create() is
 * resolved inside get(), and the result goes to newInstance(), which calls the constructor
 * directly.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CompareCareOptionsViewModel from a CareFinderUseCase. A separate view model is created on
 * every get() call.
 */
public final class CompareCareOptionsViewModelFactory implements Factory<CompareCareOptionsViewModel> {
  public final Provider<CareFinderUseCase> providerProvider;

  public CompareCareOptionsViewModelFactory(Provider<CareFinderUseCase> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CompareCareOptionsViewModel get() {
    // Nothing is cached here; each call repeats the provider lookup, and whether the same use case
    // comes back depends on that provider's own binding.
    return newInstance(providerProvider.get());
  }

  public static CompareCareOptionsViewModelFactory create(Provider<CareFinderUseCase> providerProvider) {
    return new CompareCareOptionsViewModelFactory(providerProvider);
  }

  public static CompareCareOptionsViewModel newInstance(CareFinderUseCase provider) {
    return new CompareCareOptionsViewModel(provider);
  }
}
