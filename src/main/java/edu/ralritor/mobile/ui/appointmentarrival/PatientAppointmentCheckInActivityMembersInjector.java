/*
 * Writes the given view model factory straight into a PatientAppointmentCheckInActivity's
 * viewModelFactory field, replacing any earlier value without a null check.
 */
package edu.ralritor.mobile.ui.appointmentarrival;

import androidx.lifecycle.ViewModelProvider;

public abstract class PatientAppointmentCheckInActivityMembersInjector {
  public static void injectViewModelFactory(PatientAppointmentCheckInActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
