package edu.ralritor.mobile.ui.patientregistration;

import androidx.lifecycle.a1;

public abstract class PatientDetailsActivityMembersInjector {
  public PatientDetailsActivityMembersInjector() {
  }

  /**
   * Stores the given factory in patientRegistrationModelFactory without checking it.
   */
  public static void injectPatientRegistrationModelFactory(PatientDetailsActivity instance,
      a1.c patientRegistrationModelFactory) {
    instance.patientRegistrationModelFactory = patientRegistrationModelFactory;
  }
}
