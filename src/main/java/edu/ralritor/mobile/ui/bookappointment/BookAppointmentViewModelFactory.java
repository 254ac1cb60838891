/*
 * Builds BookAppointmentViewModel objects for Dagger. The two providers are stored at
 * construction. Each get() call takes one AppointmentCreateInteractor and one
 * PatientTrackingInteractor from them and passes both, in that order, through newInstance to the
 * constructor.
 */
package edu.ralritor.mobile.ui.bookappointment;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.appointment.AppointmentCreateInteractor;
import edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingInteractor;

public final class BookAppointmentViewModelFactory implements Factory<BookAppointmentViewModel> {
  /**
   * Yields the AppointmentCreateInteractor, the view model's first constructor argument.
   */
  public final Provider<AppointmentCreateInteractor> providerProvider;

  /**
   * Yields the PatientTrackingInteractor, the second constructor argument.
   */
  public final Provider<PatientTrackingInteractor> provider2Provider;

  public BookAppointmentViewModelFactory(Provider<AppointmentCreateInteractor> providerProvider,
      Provider<PatientTrackingInteractor> provider2Provider) {
    this.providerProvider = providerProvider;
    this.provider2Provider = provider2Provider;
  }

  @Override
  public BookAppointmentViewModel get() {
    // Each call builds a new view model from whatever the providers return at that moment.
    return newInstance(providerProvider.get(), provider2Provider.get());
  }

  public static BookAppointmentViewModelFactory create(
      Provider<AppointmentCreateInteractor> providerProvider,
      Provider<PatientTrackingInteractor> provider2Provider) {
    return new BookAppointmentViewModelFactory(providerProvider, provider2Provider);
  }

  /**
   * Builds the view model from interactors the caller already holds, without using any provider.
   */
  public static BookAppointmentViewModel newInstance(AppointmentCreateInteractor provider,
      PatientTrackingInteractor provider2) {
    return new BookAppointmentViewModel(provider, provider2);
  }
}
