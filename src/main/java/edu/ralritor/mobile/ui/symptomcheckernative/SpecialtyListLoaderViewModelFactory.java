/*
 * Provides SpecialtyListLoaderViewModel under the Factory contract: get() fetches a
 * SymptomCheckerFindInteractor from the stored provider and passes it to newInstance, which calls
 * the constructor. create() does the same as the constructor.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerFindInteractor;

/**
 * Every get() creates a separate SpecialtyListLoaderViewModel.
 */
public final class SpecialtyListLoaderViewModelFactory implements Factory<SpecialtyListLoaderViewModel> {
  /**
   * Called once per get(); the provider's own scoping decides whether view models share one
   * interactor.
   */
  public final Provider symptomListInteractorProvider;

  public SpecialtyListLoaderViewModelFactory(Provider symptomListInteractorProvider) {
    this.symptomListInteractorProvider = symptomListInteractorProvider;
  }

  @Override
  public SpecialtyListLoaderViewModel get() {
    // symptomListInteractorProvider must produce SymptomCheckerFindInteractor; otherwise this cast
    // throws ClassCastException when get() runs.
    return newInstance((SymptomCheckerFindInteractor) symptomListInteractorProvider.get());
  }

  public static SpecialtyListLoaderViewModelFactory create(Provider symptomListInteractorProvider) {
    return new SpecialtyListLoaderViewModelFactory(symptomListInteractorProvider);
  }

  /**
   * Skips the provider entirely, so the caller chooses which interactor the view model gets.
   */
  public static SpecialtyListLoaderViewModel newInstance(
      SymptomCheckerFindInteractor symptomListInteractor) {
    return new SpecialtyListLoaderViewModel(symptomListInteractor);
  }
}
