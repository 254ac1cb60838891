/*
 * Creates ConditionsViewModel objects whose only dependency is a ServicesUseCase, taken from the
 * stored provider on each get() call.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConditionsViewModelFactory implements Factory<ConditionsViewModel> {
  /**
   * Yields the ServicesUseCase passed to every view model this factory builds.
   */
  public final Provider<ServicesUseCase> providerProvider;

  public ConditionsViewModelFactory(Provider<ServicesUseCase> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ConditionsViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static ConditionsViewModelFactory create(Provider<ServicesUseCase> providerProvider) {
    return new ConditionsViewModelFactory(providerProvider);
  }

  public static ConditionsViewModel newInstance(ServicesUseCase provider) {
    return new ConditionsViewModel(provider);
  }
}
