/*
 * Writes the given view model factory into the viewModelFactory field of a
 * CareFinderServicesFragment, with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderFragmentMembersInjector {
  public static void injectViewModelFactory(CareFinderServicesFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
