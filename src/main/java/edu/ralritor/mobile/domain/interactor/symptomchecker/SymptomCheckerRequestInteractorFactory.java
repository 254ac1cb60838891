/*
 * Lets Dagger obtain SymptomCheckerRequestInteractor objects, each wrapping an AppRepository
 * delivered by the stored provider. create() constructs this factory around a provider, and
 * newInstance() constructs an interactor around a repository.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomCheckerRequestInteractorFactory implements Factory<SymptomCheckerRequestInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomCheckerRequestInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomCheckerRequestInteractor get() {
    // Goes through newInstance() so injected and direct construction share one path, and each call
    // returns a new interactor.
    return newInstance(providerProvider.get());
  }

  public static SymptomCheckerRequestInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomCheckerRequestInteractorFactory(providerProvider);
  }

  public static SymptomCheckerRequestInteractor newInstance(AppRepository provider) {
    return new SymptomCheckerRequestInteractor(provider);
  }
}
