/*
 * Provides SymptomResultViewModel under the Factory contract: get() takes a
 * SymptomCheckerSubmitInteractor from the stored provider and passes it to newInstance, which
 * calls the constructor; create() wraps a provider the same way the constructor does.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerSubmitInteractor;

/**
 * Produces a new SymptomResultViewModel on every get().
 */
public final class SymptomResultViewModelFactory implements Factory<SymptomResultViewModel> {
  /**
   * Resolved afresh on each get(); the provider alone decides whether two view models share one
   * interactor.
   */
  public final Provider checkerSearchInteractorProvider;

  public SymptomResultViewModelFactory(
      Provider checkerSearchInteractorProvider) {
    this.checkerSearchInteractorProvider = checkerSearchInteractorProvider;
  }

  @Override
  public SymptomResultViewModel get() {
    // checkerSearchInteractorProvider has to yield SymptomCheckerSubmitInteractor; a mismatched
    // provider compiles but throws ClassCastException here.
    return newInstance((SymptomCheckerSubmitInteractor) checkerSearchInteractorProvider.get());
  }

  public static SymptomResultViewModelFactory create(
      Provider checkerSearchInteractorProvider) {
    return new SymptomResultViewModelFactory(checkerSearchInteractorProvider);
  }

  /**
   * Needs no provider, so a caller with an interactor in hand can build the view model directly.
   */
  public static SymptomResultViewModel newInstance(
      SymptomCheckerSubmitInteractor checkerSearchInteractor) {
    return new SymptomResultViewModel(checkerSearchInteractor);
  }
}
