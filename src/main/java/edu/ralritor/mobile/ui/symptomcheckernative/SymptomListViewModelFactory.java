/*
 * Builds SymptomListViewModel instances for Dagger: the factory keeps a provider of the start
 * interactor and, on each get, turns the provider's current interactor into a new view model.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerStartInteractor;

public final class SymptomListViewModelFactory implements Factory<SymptomListViewModel> {
  public final Provider symptomCheckerStartInteractorProvider;

  public SymptomListViewModelFactory(
      Provider symptomCheckerStartInteractorProvider) {
    this.symptomCheckerStartInteractorProvider = symptomCheckerStartInteractorProvider;
  }

  @Override
  public SymptomListViewModel get() {
    // The raw provider's result is cast, so a provider that yields another type fails at this
    // line.
    return newInstance((SymptomCheckerStartInteractor) symptomCheckerStartInteractorProvider.get());
  }

  public static SymptomListViewModelFactory create(
      Provider symptomCheckerStartInteractorProvider) {
    return new SymptomListViewModelFactory(symptomCheckerStartInteractorProvider);
  }

  /**
   * Builds the view model from an interactor the caller already holds, without going through a
   * provider.
   */
  public static SymptomListViewModel newInstance(
      SymptomCheckerStartInteractor symptomCheckerStartInteractor) {
    return new SymptomListViewModel(symptomCheckerStartInteractor);
  }
}
