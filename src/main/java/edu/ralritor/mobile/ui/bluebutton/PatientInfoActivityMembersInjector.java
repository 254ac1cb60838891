/*
 * Static setters that store a view model factory in patientInfoModelFactory and shared preferences
 * in preference on a PatientInfoActivity, overwriting any earlier values.
 */
package edu.ralritor.mobile.ui.bluebutton;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class PatientInfoActivityMembersInjector {
  public static void injectPatientInfoModelFactory(PatientInfoActivity instance,
      ViewModelProvider.Factory patientInfoModelFactory) {
    instance.patientInfoModelFactory = patientInfoModelFactory;
  }

  /**
   * The plural parameter preferences is written to the singular field preference.
   */
  public static void injectPreferences(PatientInfoActivity instance, SharedPreferences preferences) {
    instance.preference = preferences;
  }
}
