/*
 * Writes the given view model factory into the viewModelFactory field of a SymptomDetailsFragment,
 * with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderDetailsMembersInjector {
  public static void injectViewModelFactory(SymptomDetailsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
