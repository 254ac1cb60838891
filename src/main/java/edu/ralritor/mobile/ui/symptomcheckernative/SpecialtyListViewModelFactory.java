/*
 * Builds SpecialtyListViewModel instances for Dagger: each get asks the stored provider for a
 * history interactor and passes it to the view model's constructor through newInstance.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomHistoryInteractor;

public final class SpecialtyListViewModelFactory implements Factory<SpecialtyListViewModel> {
  public final Provider historyInteractorProvider;

  public SpecialtyListViewModelFactory(Provider historyInteractorProvider) {
    this.historyInteractorProvider = historyInteractorProvider;
  }

  @Override
  public SpecialtyListViewModel get() {
    // The provider is a raw type, so its result is cast, and anything other than a
    // SymptomHistoryInteractor fails here with a ClassCastException.
    return newInstance((SymptomHistoryInteractor) historyInteractorProvider.get());
  }

  public static SpecialtyListViewModelFactory create(Provider historyInteractorProvider) {
    return new SpecialtyListViewModelFactory(historyInteractorProvider);
  }

  public static SpecialtyListViewModel newInstance(
      SymptomHistoryInteractor historyInteractor) {
    return new SpecialtyListViewModel(historyInteractor);
  }
}
