/*
 * Writes the given view model factory into the viewModelFactory field of a ServiceDetailsFragment,
 * with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderDetailMembersInjector {
  public static void injectViewModelFactory(ServiceDetailsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
