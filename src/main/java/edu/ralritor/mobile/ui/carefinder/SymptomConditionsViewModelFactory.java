/*
 * Creates SymptomConditionsViewModel objects from a FetchConditionsTreated provider. get() pulls
 * the dependency and passes it to newInstance, which calls the constructor.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SymptomConditionsViewModelFactory implements Factory<SymptomConditionsViewModel> {
  public final Provider<FetchConditionsTreated> providerProvider;

  public SymptomConditionsViewModelFactory(Provider<FetchConditionsTreated> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomConditionsViewModel get() {
    return newInstance(providerProvider.get());
  }

  /**
   * Returns a new factory around the given provider on every call.
   */
  public static SymptomConditionsViewModelFactory create(Provider<FetchConditionsTreated> providerProvider) {
    return new SymptomConditionsViewModelFactory(providerProvider);
  }

  public static SymptomConditionsViewModel newInstance(FetchConditionsTreated provider) {
    return new SymptomConditionsViewModel(provider);
  }
}
