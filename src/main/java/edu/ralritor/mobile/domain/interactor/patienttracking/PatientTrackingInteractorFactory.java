/*
 * Supplies PatientTrackingInteractor instances to Dagger, each built around an AppRepository taken
 * from the held provider. create() wraps a provider, and newInstance() takes a repository
 * directly.
 */
package edu.ralritor.mobile.domain.interactor.patienttracking;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class PatientTrackingInteractorFactory implements Factory<PatientTrackingInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public PatientTrackingInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public PatientTrackingInteractor get() {
    // Builds a fresh interactor on every call, since nothing here caches one, and asks the
    // provider for the repository each time.
    return newInstance(providerProvider.get());
  }

  public static PatientTrackingInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new PatientTrackingInteractorFactory(providerProvider);
  }

  public static PatientTrackingInteractor newInstance(AppRepository provider) {
    return new PatientTrackingInteractor(provider);
  }
}
