/*
 * Builds PatientCheckInViewModel around an ArrivalCheckInInteractor. The provider is asked for the
 * interactor each time get() runs, so nothing is cached here.
 */
package edu.ralritor.mobile.ui.appointmentarrival;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalCheckInInteractor;

public final class PatientCheckInViewModelFactory implements Factory<PatientCheckInViewModel> {
  public final Provider<ArrivalCheckInInteractor> providerProvider;

  public PatientCheckInViewModelFactory(Provider<ArrivalCheckInInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public PatientCheckInViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static PatientCheckInViewModelFactory create(
      Provider<ArrivalCheckInInteractor> providerProvider) {
    return new PatientCheckInViewModelFactory(providerProvider);
  }

  /**
   * Shared by get() and by any caller that already holds an interactor. It adds no null check of
   * its own.
   */
  public static PatientCheckInViewModel newInstance(ArrivalCheckInInteractor provider) {
    return new PatientCheckInViewModel(provider);
  }
}
