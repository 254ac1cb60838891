/*
 * Builds SymptomCheckerRecordInteractor objects for Dagger. The only dependency is an
 * AppRepository, read from the held provider when an interactor is requested, and create() and
 * newInstance() are the static entry points for the factory and the interactor.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomCheckerRecordInteractorFactory implements Factory<SymptomCheckerRecordInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomCheckerRecordInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomCheckerRecordInteractor get() {
    // Builds one new interactor per call, because the factory keeps no instance.
    return newInstance(providerProvider.get());
  }

  public static SymptomCheckerRecordInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomCheckerRecordInteractorFactory(providerProvider);
  }

  public static SymptomCheckerRecordInteractor newInstance(AppRepository provider) {
    return new SymptomCheckerRecordInteractor(provider);
  }
}
