/*
 * Supplies SymptomCheckerFindInteractor objects to Dagger, each built over an AppRepository
 * resolved from the stored provider. create() makes the factory from a provider, and newInstance()
 * makes the interactor from a repository.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomCheckerFindInteractorFactory implements Factory<SymptomCheckerFindInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomCheckerFindInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomCheckerFindInteractor get() {
    // Nothing is cached, so each get() constructs another interactor from a newly requested
    // repository.
    return newInstance(providerProvider.get());
  }

  public static SymptomCheckerFindInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomCheckerFindInteractorFactory(providerProvider);
  }

  public static SymptomCheckerFindInteractor newInstance(AppRepository provider) {
    return new SymptomCheckerFindInteractor(provider);
  }
}
