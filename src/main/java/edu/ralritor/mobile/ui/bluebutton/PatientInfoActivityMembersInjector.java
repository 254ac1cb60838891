package edu.ralritor.mobile.ui.bluebutton;

import android.content.SharedPreferences;

import androidx.lifecycle.a1;

/**
 * Direct field assignment; both target fields must stay accessible from this package, or these
 * writes stop compiling.
 */
public abstract class PatientInfoActivityMembersInjector {
  public static void injectPatientInfoModelFactory(PatientInfoActivity instance,
      a1.c patientInfoModelFactory) {
    instance.patientInfoModelFactory = patientInfoModelFactory;
  }

  public static void injectPreferences(PatientInfoActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
