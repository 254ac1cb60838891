/*
 * Writes a supplied ViewModelProvider.Factory into the viewModelFactory field of a
 * PatientDemographicsActivity.
 */
package edu.ralritor.mobile.ui.myprofile;

import androidx.lifecycle.ViewModelProvider;

public abstract class PatientDemographicsActivityMembersInjector {
  public PatientDemographicsActivityMembersInjector() {
  }

  public static void injectViewModelFactory(PatientDemographicsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
