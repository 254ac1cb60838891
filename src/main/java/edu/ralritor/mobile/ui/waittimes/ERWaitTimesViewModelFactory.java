/*
 * Dagger factory that builds an ERWaitTimesViewModel: get pulls a WaitTimesInteractor from the
 * held provider on every call and passes it to newViewModel, so each get yields a new view model.
 */
package edu.ralritor.mobile.ui.waittimes;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.waittimes.WaitTimesInteractor;

import javax.inject.Provider;

public final class ERWaitTimesViewModelFactory implements Factory<ERWaitTimesViewModel> {
  public final Provider interactorProvider;

  public ERWaitTimesViewModelFactory(Provider interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ERWaitTimesViewModel get() {
    // The raw Provider type forces this cast; a provider that yields anything other than a
    // WaitTimesInteractor throws ClassCastException here.
    return newViewModel((WaitTimesInteractor) interactorProvider.get());
  }

  public static ERWaitTimesViewModelFactory create(Provider interactorProvider) {
    return new ERWaitTimesViewModelFactory(interactorProvider);
  }

  public static ERWaitTimesViewModel newViewModel(WaitTimesInteractor interactor) {
    return new ERWaitTimesViewModel(interactor);
  }
}
