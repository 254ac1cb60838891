/*
 * Writes a supplied ViewModelProvider.Factory into the patientRegistrationModelFactory field of a
 * PatientDetailsActivity, replacing any value already there.
 */
package edu.ralritor.mobile.ui.patientregistration;

import androidx.lifecycle.ViewModelProvider;

public abstract class PatientDetailsActivityMembersInjector {
  public PatientDetailsActivityMembersInjector() {
  }

  public static void injectPatientRegistrationModelFactory(PatientDetailsActivity instance,
      ViewModelProvider.Factory patientRegistrationModelFactory) {
    instance.patientRegistrationModelFactory = patientRegistrationModelFactory;
  }
}
