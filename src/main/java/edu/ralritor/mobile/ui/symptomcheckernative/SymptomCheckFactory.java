package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.CareTeamMemberInteractor;

/**
 * Every get() creates a fresh CareTeamViewModel.
 */
public final class SymptomCheckFactory implements Factory<CareTeamViewModel> {
  public final Provider memberInteractorProvider;

  public SymptomCheckFactory(Provider memberInteractorProvider) {
    this.memberInteractorProvider = memberInteractorProvider;
  }

  @Override
  public CareTeamViewModel get() {
    // memberInteractorProvider must return CareTeamMemberInteractor, or this cast throws
    // ClassCastException.
    return newInstance((CareTeamMemberInteractor) memberInteractorProvider.get());
  }

  public static SymptomCheckFactory create(Provider memberInteractorProvider) {
    return new SymptomCheckFactory(memberInteractorProvider);
  }

  public static CareTeamViewModel newInstance(
      CareTeamMemberInteractor memberInteractor) {
    return new CareTeamViewModel(memberInteractor);
  }
}
