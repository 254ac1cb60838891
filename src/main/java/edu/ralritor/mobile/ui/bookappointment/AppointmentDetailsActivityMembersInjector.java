/*
 * Static setters that write a view model factory and shared preferences into an
 * AppointmentDetailsActivity's appointmentViewModelFactory and preferences fields. Each call
 * overwrites its one field and stores a null argument as it is.
 */
package edu.ralritor.mobile.ui.bookappointment;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class AppointmentDetailsActivityMembersInjector {
  public static void injectAppointmentViewModelFactory(AppointmentDetailsActivity instance,
      ViewModelProvider.Factory appointmentViewModelFactory) {
    instance.appointmentViewModelFactory = appointmentViewModelFactory;
  }

  public static void injectPreferences(AppointmentDetailsActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
