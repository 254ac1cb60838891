/*
 * Builds a SignUpCodeConfirmInteractor for Dagger from one AppRepository provider. create() wraps
 * the provider, and each get() returns a new interactor.
 */
package edu.ralritor.mobile.domain.interactor.signupusingcode;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SignUpCodeConfirmInteractorFactory implements Factory<SignUpCodeConfirmInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SignUpCodeConfirmInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SignUpCodeConfirmInteractor get() {
    // The provider is called on every get(), so the interactor receives whatever AppRepository the
    // graph supplies at that moment.
    return newInstance(providerProvider.get());
  }

  public static SignUpCodeConfirmInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SignUpCodeConfirmInteractorFactory(providerProvider);
  }

  public static SignUpCodeConfirmInteractor newInstance(AppRepository provider) {
    return new SignUpCodeConfirmInteractor(provider);
  }
}
