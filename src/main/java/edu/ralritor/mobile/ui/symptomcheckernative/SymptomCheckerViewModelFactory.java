/*
 * Builds SymptomCheckerViewModel instances for Dagger from a provider of the record interactor;
 * get resolves the provider and hands the interactor to newInstance, which calls the constructor.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRecordInteractor;

public final class SymptomCheckerViewModelFactory implements Factory<SymptomCheckerViewModel> {
  public final Provider checkerRecordInteractorProvider;

  public SymptomCheckerViewModelFactory(
      Provider checkerRecordInteractorProvider) {
    this.checkerRecordInteractorProvider = checkerRecordInteractorProvider;
  }

  @Override
  public SymptomCheckerViewModel get() {
    // Every call returns a new view model; whether calls share one interactor depends only on what
    // the provider returns.
    return newInstance((SymptomCheckerRecordInteractor) checkerRecordInteractorProvider.get());
  }

  public static SymptomCheckerViewModelFactory create(
      Provider checkerRecordInteractorProvider) {
    return new SymptomCheckerViewModelFactory(checkerRecordInteractorProvider);
  }

  public static SymptomCheckerViewModel newInstance(
      SymptomCheckerRecordInteractor checkerRecordInteractor) {
    return new SymptomCheckerViewModel(checkerRecordInteractor);
  }
}
