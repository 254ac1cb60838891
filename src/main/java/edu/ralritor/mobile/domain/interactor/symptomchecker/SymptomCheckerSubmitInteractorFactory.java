/*
 * Gives Dagger SymptomCheckerSubmitInteractor objects, each constructed around an AppRepository
 * obtained from the stored provider. create() builds the factory, and newInstance() builds an
 * interactor when the repository is already resolved.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomCheckerSubmitInteractorFactory implements Factory<SymptomCheckerSubmitInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomCheckerSubmitInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomCheckerSubmitInteractor get() {
    // Each call resolves the repository anew and returns a distinct interactor.
    return newInstance(providerProvider.get());
  }

  public static SymptomCheckerSubmitInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomCheckerSubmitInteractorFactory(providerProvider);
  }

  public static SymptomCheckerSubmitInteractor newInstance(AppRepository provider) {
    return new SymptomCheckerSubmitInteractor(provider);
  }
}
