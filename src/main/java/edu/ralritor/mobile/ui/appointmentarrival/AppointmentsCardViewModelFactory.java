/*
 * Builds a new AppointmentsCardViewModel from one AppointmentsCardInteractor, which is resolved
 * from its provider on every get() call.
 */
package edu.ralritor.mobile.ui.appointmentarrival;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.appontmentarrival.AppointmentsCardInteractor;

public final class AppointmentsCardViewModelFactory implements Factory<AppointmentsCardViewModel> {
  public final Provider<AppointmentsCardInteractor> providerProvider;

  public AppointmentsCardViewModelFactory(Provider<AppointmentsCardInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AppointmentsCardViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static AppointmentsCardViewModelFactory create(Provider<AppointmentsCardInteractor> providerProvider) {
    return new AppointmentsCardViewModelFactory(providerProvider);
  }

  /**
   * Direct constructor call with no null check of its own. get() routes through it, so both paths
   * build the view model the same way.
   */
  public static AppointmentsCardViewModel newInstance(AppointmentsCardInteractor provider) {
    return new AppointmentsCardViewModel(provider);
  }
}
