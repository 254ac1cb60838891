/*
 * Produces PatientDemographicsViewModel objects for Dagger. The factory keeps a provider of the
 * patient-by-key interactor, and on every get() it takes an interactor from it and constructs a
 * new view model with it.
 */
package edu.ralritor.mobile.ui.myprofile;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientByKeyInteractor;

import javax.inject.Provider;

public final class PatientDemographicsViewModelFactory implements Factory<PatientDemographicsViewModel> {
  public final Provider<PatientByKeyInteractor> profileInteractorProvider;

  public PatientDemographicsViewModelFactory(Provider<PatientByKeyInteractor> profileInteractorProvider) {
    this.profileInteractorProvider = profileInteractorProvider;
  }

  @Override
  public PatientDemographicsViewModel get() {
    return newInstance(profileInteractorProvider.get());
  }

  /**
   * This only wraps the provider; no interactor is requested until get() runs.
   */
  public static PatientDemographicsViewModelFactory create(
      Provider<PatientByKeyInteractor> profileInteractorProvider) {
    return new PatientDemographicsViewModelFactory(profileInteractorProvider);
  }

  public static PatientDemographicsViewModel newInstance(PatientByKeyInteractor profileInteractor) {
    return new PatientDemographicsViewModel(profileInteractor);
  }
}
