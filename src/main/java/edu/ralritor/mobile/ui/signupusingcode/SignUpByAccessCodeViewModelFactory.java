/*
 * Works like the sibling factory: create or the constructor stores a provider, and each get()
 * fetches a fresh SignUpCodeInteractor from it. That interactor goes to newInstance, which wraps
 * it in a new SignUpByAccessCodeViewModel. No instance is cached between calls.
 */
package edu.ralritor.mobile.ui.signupusingcode;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.signupusingcode.SignUpCodeInteractor;

/**
 * Every get() call yields a new SignUpByAccessCodeViewModel.
 */
public final class SignUpByAccessCodeViewModelFactory implements Factory<SignUpByAccessCodeViewModel> {
  /**
   * The provider is typed only at the cast in get(), not when it is stored here.
   */
  public final Provider signUpCodeInteractorProvider;

  public SignUpByAccessCodeViewModelFactory(Provider signUpCodeInteractorProvider) {
    this.signUpCodeInteractorProvider = signUpCodeInteractorProvider;
  }

  @Override
  public SignUpByAccessCodeViewModel get() {
    // The raw Provider must return a SignUpCodeInteractor; anything else fails this cast with
    // ClassCastException.
    return newInstance((SignUpCodeInteractor) signUpCodeInteractorProvider.get());
  }

  public static SignUpByAccessCodeViewModelFactory create(Provider signUpCodeInteractorProvider) {
    return new SignUpByAccessCodeViewModelFactory(signUpCodeInteractorProvider);
  }

  /**
   * Direct construction path that skips the provider.
   */
  public static SignUpByAccessCodeViewModel newInstance(
      SignUpCodeInteractor signUpCodeInteractor) {
    return new SignUpByAccessCodeViewModel(signUpCodeInteractor);
  }
}
