/*
 * Creates SignUpCodeInteractor objects for Dagger from an AppRepository supplied by the held
 * provider. create() is the static way to build this factory, and newInstance() constructs an
 * interactor when the repository is already resolved.
 */
package edu.ralritor.mobile.domain.interactor.signupusingcode;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SignUpUsingCodeInteractorFactory implements Factory<SignUpCodeInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SignUpUsingCodeInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SignUpCodeInteractor get() {
    // Returns a new interactor on each call and never a shared one.
    return newInstance(providerProvider.get());
  }

  public static SignUpUsingCodeInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SignUpUsingCodeInteractorFactory(providerProvider);
  }

  public static SignUpCodeInteractor newInstance(AppRepository provider) {
    return new SignUpCodeInteractor(provider);
  }
}
