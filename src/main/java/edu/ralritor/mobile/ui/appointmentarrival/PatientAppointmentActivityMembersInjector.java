/*
 * Static setters that give a PatientAppointmentActivity its view model factory and appointments
 * adapter by writing its fields directly; neither method checks for null.
 */
package edu.ralritor.mobile.ui.appointmentarrival;

import androidx.lifecycle.ViewModelProvider;

public abstract class PatientAppointmentActivityMembersInjector {
  public static void injectViewModelFactory(PatientAppointmentActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The appointmentStatus argument is stored in the activity's patientAppointmentsAdapter field,
   * and a second call replaces the earlier adapter.
   */
  public static void injectAppointmentStatus(PatientAppointmentActivity instance,
      PatientAppointmentsAdapter appointmentStatus) {
    instance.patientAppointmentsAdapter = appointmentStatus;
  }
}
