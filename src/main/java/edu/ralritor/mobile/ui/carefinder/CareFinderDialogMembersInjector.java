/*
 * Writes the given view model factory into the viewModelFactory field of a
 * CompareCareOptionsFragment, with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderDialogMembersInjector {
  public static void injectViewModelFactory(CompareCareOptionsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
