package edu.ralritor.mobile.ui.myprofile;

import androidx.lifecycle.a1;

public abstract class PatientDemographicsActivityMembersInjector {
  public PatientDemographicsActivityMembersInjector() {
  }

  /**
   * Replaces viewModelFactory on the activity, and a null argument is stored unchecked.
   */
  public static void injectViewModelFactory(PatientDemographicsActivity instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
