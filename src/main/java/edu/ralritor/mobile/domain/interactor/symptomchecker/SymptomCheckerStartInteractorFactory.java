/*
 * Provides SymptomCheckerStartInteractor objects to Dagger, built from an AppRepository that the
 * held provider resolves on request. The static create() wraps a provider, and newInstance()
 * builds directly from a repository.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomCheckerStartInteractorFactory implements Factory<SymptomCheckerStartInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomCheckerStartInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomCheckerStartInteractor get() {
    // Asks the provider every time and never reuses an earlier interactor.
    return newInstance(providerProvider.get());
  }

  public static SymptomCheckerStartInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomCheckerStartInteractorFactory(providerProvider);
  }

  public static SymptomCheckerStartInteractor newInstance(AppRepository provider) {
    return new SymptomCheckerStartInteractor(provider);
  }
}
