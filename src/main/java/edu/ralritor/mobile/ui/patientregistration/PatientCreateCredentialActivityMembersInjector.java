package edu.ralritor.mobile.ui.patientregistration;

import androidx.lifecycle.a1;

public abstract class PatientCreateCredentialActivityMembersInjector {
  public PatientCreateCredentialActivityMembersInjector() {
  }

  /**
   * Assigns modelFactory directly, and a later call replaces the earlier value.
   */
  public static void injectModelFactory(PatientCreateCredentialActivity instance,
      a1.c modelFactory) {
    instance.modelFactory = modelFactory;
  }
}
