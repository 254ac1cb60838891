package edu.ralritor.mobile.ui.appointmentarrival;

import androidx.lifecycle.a1;

public abstract class PatientAppointmentCheckInActivityMembersInjector {
  /**
   * Plain field write with no null check; the field must stay package-visible.
   */
  public static void injectViewModelFactory(PatientAppointmentCheckInActivity instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
