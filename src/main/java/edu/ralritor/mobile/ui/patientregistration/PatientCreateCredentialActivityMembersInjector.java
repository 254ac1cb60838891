/*
 * Writes a supplied ViewModelProvider.Factory into the modelFactory field of a
 * PatientCreateCredentialActivity; nothing else on the activity is touched.
 */
package edu.ralritor.mobile.ui.patientregistration;

import androidx.lifecycle.ViewModelProvider;

public abstract class PatientCreateCredentialActivityMembersInjector {
  public PatientCreateCredentialActivityMembersInjector() {
  }

  public static void injectModelFactory(PatientCreateCredentialActivity instance,
      ViewModelProvider.Factory modelFactory) {
    instance.modelFactory = modelFactory;
  }
}
