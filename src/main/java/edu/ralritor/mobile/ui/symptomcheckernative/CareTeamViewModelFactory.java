/*
 * Supplies CareTeamViewModel through the Factory contract: get() asks the stored provider for a
 * CareTeamMemberInteractor and hands it to newInstance, which runs the constructor; create() only
 * wraps a provider.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.CareTeamMemberInteractor;

/**
 * Every get() creates a fresh CareTeamViewModel.
 */
public final class CareTeamViewModelFactory implements Factory<CareTeamViewModel> {
  /**
   * Read again on every get(), so the provider's own scoping decides whether view models share an
   * interactor.
   */
  public final Provider memberInteractorProvider;

  public CareTeamViewModelFactory(Provider memberInteractorProvider) {
    this.memberInteractorProvider = memberInteractorProvider;
  }

  @Override
  public CareTeamViewModel get() {
    // memberInteractorProvider must return CareTeamMemberInteractor, or this cast throws
    // ClassCastException.
    return newInstance((CareTeamMemberInteractor) memberInteractorProvider.get());
  }

  public static CareTeamViewModelFactory create(Provider memberInteractorProvider) {
    return new CareTeamViewModelFactory(memberInteractorProvider);
  }

  /**
   * Takes the interactor directly, with no provider lookup, for callers that already have one.
   */
  public static CareTeamViewModel newInstance(
      CareTeamMemberInteractor memberInteractor) {
    return new CareTeamViewModel(memberInteractor);
  }
}
