/*
 * Supplies ClearAccessCodeViewModel objects to dependency injection. get() asks the stored
 * provider for an interactor and passes it to newInstance, so each call builds a new view model
 * and queries the provider again. create and the constructor only store the provider, and nothing
 * is resolved until get() runs.
 */
package edu.ralritor.mobile.ui.signupusingcode;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.signupusingcode.SignUpCodeConfirmInteractor;

/**
 * Builds a fresh ClearAccessCodeViewModel each time get() runs.
 */
public final class ClearAccessCodeViewModelFactory implements Factory<ClearAccessCodeViewModel> {
  /**
   * Untyped provider, read on every get() call.
   */
  public final Provider confirmCodeInteractorProvider;

  public ClearAccessCodeViewModelFactory(Provider confirmCodeInteractorProvider) {
    this.confirmCodeInteractorProvider = confirmCodeInteractorProvider;
  }

  @Override
  public ClearAccessCodeViewModel get() {
    // Provider output is cast to SignUpCodeConfirmInteractor; any other type throws
    // ClassCastException at this call.
    return newInstance((SignUpCodeConfirmInteractor) confirmCodeInteractorProvider.get());
  }

  public static ClearAccessCodeViewModelFactory create(
      Provider confirmCodeInteractorProvider) {
    return new ClearAccessCodeViewModelFactory(confirmCodeInteractorProvider);
  }

  /**
   * Lets callers that already hold an interactor build the view model without going through a
   * provider.
   */
  public static ClearAccessCodeViewModel newInstance(
      SignUpCodeConfirmInteractor confirmCodeInteractor) {
    return new ClearAccessCodeViewModel(confirmCodeInteractor);
  }
}
