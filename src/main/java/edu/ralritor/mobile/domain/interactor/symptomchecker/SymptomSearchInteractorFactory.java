/*
 * Supplies SymptomSearchInteractor objects to Dagger, passing the AppRepository from the stored
 * provider to the constructor. create() wraps a provider, and newInstance() takes an existing
 * repository.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomSearchInteractorFactory implements Factory<SymptomSearchInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomSearchInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomSearchInteractor get() {
    // The repository is looked up at call time, and each call gives a separate interactor.
    return newInstance(providerProvider.get());
  }

  public static SymptomSearchInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomSearchInteractorFactory(providerProvider);
  }

  public static SymptomSearchInteractor newInstance(AppRepository provider) {
    return new SymptomSearchInteractor(provider);
  }
}
