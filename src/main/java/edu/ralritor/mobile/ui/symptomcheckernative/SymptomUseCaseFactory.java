package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerFindInteractor;

/**
 * Every get() creates a separate SpecialtyListLoaderViewModel.
 */
public final class SymptomUseCaseFactory implements Factory<SpecialtyListLoaderViewModel> {
  public final Provider symptomListInteractorProvider;

  public SymptomUseCaseFactory(Provider symptomListInteractorProvider) {
    this.symptomListInteractorProvider = symptomListInteractorProvider;
  }

  @Override
  public SpecialtyListLoaderViewModel get() {
    // symptomListInteractorProvider must produce SymptomCheckerFindInteractor; otherwise this cast
    // throws ClassCastException when get() runs.
    return newInstance((SymptomCheckerFindInteractor) symptomListInteractorProvider.get());
  }

  public static SymptomUseCaseFactory create(Provider symptomListInteractorProvider) {
    return new SymptomUseCaseFactory(symptomListInteractorProvider);
  }

  public static SpecialtyListLoaderViewModel newInstance(
      SymptomCheckerFindInteractor symptomListInteractor) {
    return new SpecialtyListLoaderViewModel(symptomListInteractor);
  }
}
